package server;

/** Endpoints of the item editors, census and contests. */
final class EditorEndpoints {

    private EditorEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
