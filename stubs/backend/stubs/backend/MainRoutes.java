/* Part of the backend stand-in (see BackendServer): the endpoints of the main screens. */
package stubs.backend;

final class MainRoutes {
    private MainRoutes() {
    }

    static void install(BackendServer s) {
    }
}
