package app.browser;

/**
 * The item browser's per-item buttons by the id ItemBrowserAdapter asks ItemTypeConfig about; each
 * id gives the name a type lists under "browserButtons" in the raw resource b_types.
 */
public final class ButtonPatterns {
    public static final int QUICK_ADD = 1;
    public static final int BACKLOG = 2;
    public static final int MAKE_POST = 4;

    private ButtonPatterns() {
    }

    public static String forId(int id) {
        switch (id) {
            case QUICK_ADD:
                return "quickAdd";
            case BACKLOG:
                return "backlog";
            case MAKE_POST:
                return "makePost";
            default:
                throw new IllegalArgumentException("No browser button with id " + id);
        }
    }
}
