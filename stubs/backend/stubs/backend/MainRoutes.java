/*
 * Part of the backend stand-in (see BackendServer): the endpoints of the main screens.
 * A patient counts as new today when its "created" field (yyyy-MM-dd, set by whoever adds it with
 * addPatient) is today's date.
 */
package stubs.backend;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

final class MainRoutes {
    static void install(BackendServer s) {
        // Main screen and its tabs: the My-clinic counts. Patients are the doctor's enrolled
        // patients, fans every patient following the doctor (see ClinicRoutes).
        s.route("GET", "/private/doctor/patient/stats", r -> {
            int patients = 0, fans = 0, today = 0;
            for (Map<String, Object> p : s.table("patient").values()) {
                if (!String.valueOf(p.get("doctor_id")).equals(r.doctor.get("id"))) continue;
                fans++;
                if (!"enrolled".equals(p.getOrDefault("relationToMe", "enrolled"))) continue;
                patients++;
                if (LocalDate.now().toString().equals(p.get("created"))) today++;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("total_patient", patients);
            m.put("total_new_patient_today", today);
            m.put("total_fans", fans);
            return m;
        });
    }
}
