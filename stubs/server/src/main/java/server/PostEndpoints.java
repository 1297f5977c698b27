package server;

/** Endpoints of posts, the post screen, discussions, tags and the rich editor's uploads. */
final class PostEndpoints {

    private PostEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
