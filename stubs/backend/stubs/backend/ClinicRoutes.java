/* Part of the backend stand-in (see BackendServer): the endpoints of the clinic screens. */
package stubs.backend;

final class ClinicRoutes {
    private ClinicRoutes() {
    }

    static void install(BackendServer s) {
    }
}
