package app.browser;

/**
 * A screen part that holds a post browser.
 */
public interface AlraVanHost {

    /**
     * Told once the browser exists, so the host can point it at the frame that shows posts.
     */
    interface FragmentIdListener {
        void onFragmentContainerReady();
    }
}
