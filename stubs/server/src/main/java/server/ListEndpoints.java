package server;

/** Endpoints of user lists, the backlog and the settings. */
final class ListEndpoints {

    private ListEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
