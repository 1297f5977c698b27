package sort;

/**
 * The post browser's sort modes, stored as ordinal plus one: 1 trending, 2 recent, 3 discussion,
 * 4 relevance (while searching).
 */
public final class SortModes {
    public static final String[] PARAMS = {"trending", "recent", "discussion", "relevant"};

    private SortModes() {}

    /**
     * The value sent as the browse request's sort parameter; null for an unknown mode.
     */
    public static String toParam(int sortMode) {
        if (sortMode < 1 || sortMode > PARAMS.length) {
            return null;
        }
        return PARAMS[sortMode - 1];
    }
}
