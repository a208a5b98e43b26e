/* Part of the backend stand-in (see BackendServer): the endpoints of the team screens. */
package stubs.backend;

final class TeamRoutes {
    private TeamRoutes() {
    }

    static void install(BackendServer s) {
    }
}
