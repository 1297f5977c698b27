package server;

/** Endpoints of profiles, follows, leaderboards, devices and the admin account switch. */
final class ProfileEndpoints {

    private ProfileEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
