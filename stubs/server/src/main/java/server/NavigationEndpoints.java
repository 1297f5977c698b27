package server;

/** Endpoints of landing screen's drawer, notifications, push, onboarding, release timeline, FAQ and deep links. */
final class NavigationEndpoints {

    private NavigationEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
