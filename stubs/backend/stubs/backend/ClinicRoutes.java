/*
 * Part of the backend stand-in (see BackendServer): the endpoints of the clinic and doctor-centre
 * screens. Fans are the doctor's patients (addPatient); one who follows without having enrolled
 * carries "relationToMe" other than "enrolled" (e.g. "follower"). Banners come from
 * insert("banner", {image_url, link}); messages from insert("message", {doctor_id, msg_type, read_status}).
 */
package stubs.backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ClinicRoutes {
    /** The "file" part of a multipart body: the boundary, the file name, then the content up to the next boundary. */
    private static final Pattern FILE_PART = Pattern.compile(
            "\\A(--[^\\r\\n]+)\\r\\n.*?name=\"file\"; filename=\"([^\"]*)\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n\\1", Pattern.DOTALL);

    static void install(BackendServer s) {
        // Multipart upload, field "file"; a missing or empty file is refused. The bytes are kept as sent.
        s.route("POST", "/private/file/file", r -> {
            Matcher m = FILE_PART.matcher(r.raw);
            if (!m.find() || m.group(3).isEmpty()) throw BackendServer.fail(4000, "no file uploaded");
            String name = new String(m.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Map<String, Object> f = s.insert("file", map("doctor_id", r.doctor.get("id"), "name", name,
                    "data", m.group(3).getBytes(StandardCharsets.ISO_8859_1)));
            String url = s.url() + "/files/" + f.get("id") + "/" + URLEncoder.encode(name, "UTF-8");
            return map("resource_url", url, "image_thumbnail_url", url + "?thumbnail");
        });
        // An uploaded file, to a plain GET without headers (as image loaders fetch).
        s.route("GET", "/files/{id}/{name}", r -> {
            Map<String, Object> f = s.table("file").get(r.vars.get("id"));
            if (f == null) throw BackendServer.fail(4000, "no such file");
            return f.get("data");
        });
        // Share texts: an invitation to other doctors, and the doctor's QR card for patients.
        s.route("GET", "/private/doctor/wxinvitedoctor", r -> map(
                "title", r.doctor.get("name") + " invites you to join",
                "text", about(r.doctor),
                "url", s.url() + "/web/view/register.html?inviter=" + r.doctor.get("id"),
                "icon", r.doctor.get("icon")));
        s.route("GET", "/private/doctor/wxqrcodeshare", r -> map(
                "title", r.doctor.get("name"),
                "text", about(r.doctor),
                "url", s.url() + "/web/view/doctorHomePage.html?doctor_id=" + r.doctor.get("id"),
                "icon", r.doctor.get("icon")));
        // The doctor's fans, page_num counted from 0.
        s.route("GET", "/private/doctor/fans", r -> {
            List<Object> fans = new ArrayList<>();
            for (Map<String, Object> p : s.table("patient").values()) {
                if (!String.valueOf(p.get("doctor_id")).equals(r.doctor.get("id"))) continue;
                Map<String, Object> fan = new LinkedHashMap<>(p);
                fan.putIfAbsent("relationToMe", "enrolled");
                fans.add(fan);
            }
            int num = Integer.parseInt(r.param("page_num")), size = Integer.parseInt(r.param("page_size"));
            List<Object> page = fans.subList(Math.min(fans.size(), num * size), Math.min(fans.size(), (num + 1) * size));
            return map("content", page, "has_next", (num + 1) * size < fans.size(), "has_previous", num > 0,
                    "records_in_page", page.size(), "total_pages", (fans.size() + size - 1) / size,
                    "total_records", fans.size());
        });
        // Invites a fan who has not enrolled.
        s.route("POST", "/private/doctor/wx_invite_patient", r -> {
            Map<String, Object> p = s.table("patient").get(r.param("patient_id"));
            if (p == null || !String.valueOf(p.get("doctor_id")).equals(r.doctor.get("id")))
                throw BackendServer.fail(4000, "not your fan");
            if ("enrolled".equals(p.getOrDefault("relationToMe", "enrolled")))
                throw BackendServer.fail(4000, "already enrolled");
            p.put("relationToMe", "inviting");
            return null;
        });
        s.route("GET", "/private/msg/msgcount", r -> {
            int count = 0;
            for (Map<String, Object> m : s.table("message").values()) {
                if (String.valueOf(m.get("doctor_id")).equals(r.doctor.get("id"))
                        && String.valueOf(m.get("msg_type")).equals(r.param("msg_type"))
                        && String.valueOf(m.get("read_status")).equals(r.param("read_status"))) count++;
            }
            return map("count", count);
        });
        // The banner; the doctor list (".../doctor/?name=") is another route, written with its "/".
        s.route("GET", "/private/doctor", r -> {
            if (r.path.endsWith("/")) throw BackendServer.fail(4000, "no such endpoint");
            return map("android_banners", new ArrayList<>(s.table("banner").values()));
        });
    }

    /** The doctor's hospital and department, those that are known. */
    private static String about(Map<String, Object> doctor) {
        return ((doctor.get("hospital") == null ? "" : doctor.get("hospital") + " ")
                + (doctor.get("department") == null ? "" : doctor.get("department"))).trim();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i].toString(), kv[i + 1]);
        return m;
    }
}
