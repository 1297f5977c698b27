package app.host;

/**
 * The tag view's host and the two listener roles a tag view takes towards it.
 */
public class Host {
    public interface Listener {
    }

    public interface HostListener {
    }
}
