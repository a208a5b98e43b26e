/* Part of the backend stand-in (see BackendServer): the endpoints of the patient screens. */
package stubs.backend;

final class PatientRoutes {
    private PatientRoutes() {
    }

    static void install(BackendServer s) {
    }
}
