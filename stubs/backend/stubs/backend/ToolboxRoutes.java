/* Part of the backend stand-in (see BackendServer): the endpoints of the toolbox screens. */
package stubs.backend;

final class ToolboxRoutes {
    private ToolboxRoutes() {
    }

    static void install(BackendServer s) {
    }
}
