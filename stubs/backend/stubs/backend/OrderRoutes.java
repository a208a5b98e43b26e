/*
 * Part of the backend stand-in (see BackendServer): the endpoints of the order and service-fee screens.
 * Orders come from the patients' app: add one with insert("order", {provider_id (the doctor's id),
 * patient_id (a patient added with addPatient), service_type (0 image-text, 1 phone, 2 monthly,
 * 4 meet), status, total_amount, properties {sick_desc, ...}}).
 */
package stubs.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderRoutes {
    /** The services by service_type, as ServerList and SeverInfo name them. */
    private static final String[] SERVICES = {"im", "phone", "monthly_im"};
    private static final int MAX_PRICE = 5000;
    private static final List<Integer> PERIODS = Arrays.asList(0, 1, 3, 7, -1);

    static void install(BackendServer s) {
        // What a doctor may choose from: preset prices, the highest price and the free periods.
        s.route("GET", "/private/service/config", r -> map(
                "im", map("default_number", 20, "max_price", MAX_PRICE, "prices", Arrays.asList(5, 10, 20)),
                "phone", map("default_minutes", 15, "max_price", MAX_PRICE, "prices", Arrays.asList(10, 20, 50)),
                "monthly_im", map("max_price", MAX_PRICE, "prices", Arrays.asList(50, 100, 200)),
                "free_period", map("periods", PERIODS)));
        s.route("GET", "/private/service", r -> services(s, r.doctor));
        // {service_type, status, price}: opens (status 1, price 1..5000) or closes (status 0) a
        // service; {free_period}: the days patients may write for free (one of PERIODS).
        s.route("POST", "/private/service", r -> {
            Map<String, Object> mine = services(s, r.doctor);
            if (r.field("free_period") != null) {
                int days = Integer.parseInt(r.field("free_period"));
                if (!PERIODS.contains(days)) throw BackendServer.fail(4000, "free period not offered");
                service(mine, 0).put("free_period", days);
                return mine;
            }
            Map<String, Object> one = service(mine, Integer.parseInt(String.valueOf(r.field("service_type"))));
            int status = Integer.parseInt(String.valueOf(r.field("status")));
            if (status == 1) {
                int price = Integer.parseInt(String.valueOf(r.field("price")));
                if (price < 1 || price > MAX_PRICE) throw BackendServer.fail(4000, "price out of range");
                one.put("price", price);
            }
            one.put("status", status);
            return mine;
        });
        // The doctor's orders of one service_type, of one status unless none is given.
        s.route("GET", "/private/order", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> o : s.table("order").values()) {
                if (mine(o, r) && String.valueOf(o.get("service_type")).equals(r.param("service_type"))
                        && (r.param("status") == null || String.valueOf(o.get("status")).equals(r.param("status")))) {
                    Map<String, Object> order = new LinkedHashMap<>(o);
                    order.put("patient", s.table("patient").get(String.valueOf(o.get("patient_id"))));
                    order.putIfAbsent("properties", new LinkedHashMap<String, Object>());
                    list.add(order);
                }
            }
            return list;
        });
        // The doctor's orders waiting for the doctor: one entry for each service_type 0-2 (status 1),
        // and for meet-in-person (4) one each for status 9 and 10; every entry present, 0 included.
        s.route("GET", "/private/order/countnew", r -> {
            List<Object> counts = new ArrayList<>();
            for (int[] ts : new int[][]{{0, 1}, {1, 1}, {2, 1}, {4, 9}, {4, 10}}) {
                int n = 0;
                for (Map<String, Object> o : s.table("order").values()) {
                    if (mine(o, r) && String.valueOf(o.get("service_type")).equals(String.valueOf(ts[0]))
                            && String.valueOf(o.get("status")).equals(String.valueOf(ts[1]))) n++;
                }
                counts.add(map("count", n, "provider_type", 0, "service_type", ts[0], "status", ts[1]));
            }
            return counts;
        });
        // A private chat between the doctor and a patient of theirs; a patient's IM user is their id.
        s.route("POST", "/private/doctor/im/initiate", r -> {
            Map<String, Object> p = s.table("patient").get(String.valueOf(r.param("patient_id")));
            String doctorId = r.doctor.get("id").toString();
            if (p == null || !doctorId.equals(String.valueOf(p.get("doctor_id")))) throw BackendServer.fail(4000, "no such patient");
            return map("id", doctorId + ":" + p.get("id"), "type", 0, "state", 1, "name", p.get("name"),
                    "initiator_id", p.get("id").toString(), "target_id", doctorId,
                    "members", Arrays.asList(p.get("id").toString(), doctorId));
        });
    }

    private static boolean mine(Map<String, Object> order, BackendServer.Req r) {
        return String.valueOf(order.get("provider_id")).equals(r.doctor.get("id").toString());
    }

    /** The doctor's three services, each {status (0 closed), price, free_period}. */
    private static Map<String, Object> services(BackendServer s, Map<String, Object> doctor) {
        String id = doctor.get("id").toString();
        Map<String, Object> mine = s.table("service").get(id);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            for (String name : SERVICES) mine.put(name, map("status", 0, "price", 0, "free_period", 0));
            s.table("service").put(id, mine);
        }
        return mine;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> service(Map<String, Object> mine, int type) {
        if (type < 0 || type >= SERVICES.length) throw BackendServer.fail(4000, "no such service");
        return (Map<String, Object>) mine.get(SERVICES[type]);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i].toString(), kv[i + 1]);
        return m;
    }
}
