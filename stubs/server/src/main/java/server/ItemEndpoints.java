package server;

/** Endpoints of item browsing, search and the item screen. */
final class ItemEndpoints {

    private ItemEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
