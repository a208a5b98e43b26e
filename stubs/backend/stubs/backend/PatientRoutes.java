/*
 * Part of the backend stand-in (see BackendServer): the endpoints of the patient and tag screens.
 * A doctor's patients are the rows added with addPatient(doctorId, {name, ...}); their tags are
 * rows of table "tag" {doctor_id, tag, sort_num}, a patient's tags the ids in its "tag_ids".
 */
package stubs.backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class PatientRoutes {
    static void install(BackendServer s) {
        // The doctor's patients whose name holds "name", page_num counted from 0.
        s.route("GET", "/private/patient/patient", r -> {
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> p : patients(s, r)) {
                if (String.valueOf(p.get("name")).contains(r.param("name") == null ? "" : r.param("name"))) found.add(p);
            }
            long num = Long.parseLong(r.param("page_num")), size = Long.parseLong(r.param("page_size"));
            List<Object> page = found.subList((int) Math.min(found.size(), num * size), (int) Math.min(found.size(), (num + 1) * size));
            return map("content", page, "has_next", (num + 1) * size < found.size(), "total_records", found.size());
        });
        s.route("GET", "/private/patient/tags", r -> tags(s, r, null));
        s.route("GET", "/private/patient/patient/tags", r -> tags(s, r, tagIds(patient(s, r, r.param("patient_id")))));
        // A tag's patients; tag_id "" gives those with no tag.
        s.route("GET", "/private/patient/tags/patient", r -> {
            String tagId = r.param("tag_id") == null ? "" : r.param("tag_id");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : patients(s, r)) {
                List<String> ids = tagIds(p);
                if (tagId.isEmpty() ? ids.isEmpty() : ids.contains(tagId)) list.add(p);
            }
            return list;
        });
        s.route("GET", "/private/patient/tags/patient/count", r -> {
            List<Object> counts = new ArrayList<>();
            for (Object t : tags(s, r, null)) {
                int n = 0;
                for (Map<String, Object> p : patients(s, r)) if (tagIds(p).contains(((Map<?, ?>) t).get("id"))) n++;
                counts.add(map("tag", t, "count", n));
            }
            return counts;
        });
        // Creates a tag (a name the doctor has not used yet), last in order.
        s.route("POST", "/private/patient/tags/", r -> {
            String name = name(r.param("tag"));
            if (findTag(s, r, name) != null) throw BackendServer.fail(4000, "tag already exists");
            return newTag(s, r, name);
        });
        s.route("POST", "/private/patient/tags/update", r -> {
            Map<String, Object> t = tag(s, r, r.field("id"));
            Map<String, Object> same = findTag(s, r, name(r.field("tag")));
            if (same != null && same != t) throw BackendServer.fail(4000, "tag already exists");
            t.put("tag", r.field("tag").trim());
            if (r.field("sort_num") != null) t.put("sort_num", Integer.parseInt(r.field("sort_num")));
            return null;
        });
        // {ids}: the doctor's tags in their new order.
        s.route("POST", "/private/patient/tags/reorder", r -> {
            List<?> ids = (List<?>) r.body.get("ids");
            if (ids == null) throw BackendServer.fail(4000, "missing parameter");
            for (int i = 0; i < ids.size(); i++) tag(s, r, String.valueOf(ids.get(i))).put("sort_num", i);
            return null;
        });
        s.route("POST", "/private/patient/tags/{id}/delete", r -> {
            String id = tag(s, r, r.vars.get("id")).get("id").toString();
            s.table("tag").remove(id);
            for (Map<String, Object> p : patients(s, r)) tagIds(p).remove(id);
            return null;
        });
        // {tags}: the names of the patient's tags, each one of the doctor's tags.
        s.route("POST", "/private/patient/patient/tag/set", r -> {
            Map<String, Object> p = patient(s, r, r.param("patient_id"));
            List<?> names = (List<?>) r.body.get("tags");
            if (names == null) throw BackendServer.fail(4000, "missing parameter");
            List<String> ids = new ArrayList<>();
            for (Object n : names) {
                Map<String, Object> t = findTag(s, r, String.valueOf(n));
                if (t == null) throw BackendServer.fail(4000, "no such tag: " + n);
                ids.add(t.get("id").toString());
            }
            p.put("tag_ids", ids);
            return null;
        });
        // Gives the patient the tag of that name, creating it when the doctor has none.
        s.route("POST", "/private/patient/patient/tag/add", r -> {
            Map<String, Object> p = patient(s, r, r.param("patient_id"));
            String name = name(r.param("tag"));
            Map<String, Object> t = findTag(s, r, name);
            if (t == null) t = newTag(s, r, name);
            if (!tagIds(p).contains(t.get("id").toString())) tagIds(p).add(t.get("id").toString());
            return t;
        });
        // {msisdns}: each number gets a text inviting its owner to the doctor's clinic.
        s.route("POST", "/private/doctor/sms_invite_patient", r -> {
            List<?> msisdns = (List<?>) r.body.get("msisdns");
            if (msisdns == null || msisdns.isEmpty()) throw BackendServer.fail(4000, "missing parameter");
            for (Object m : msisdns) {
                if (!String.valueOf(m).matches("\\+?\\d{5,15}")) throw BackendServer.fail(4000, "invalid phone number: " + m);
            }
            for (Object m : msisdns) {
                s.sendSms(String.valueOf(m), r.doctor.get("name") + "医生邀请您关注TA的线上诊所：" + clinicUrl(s, r.doctor.get("id")));
            }
            return null;
        });
        // The doctor's QR card: a PNG QR code of the doctor's home page; image loaders send the token as "token=".
        s.route("GET", "/private/doctor/qrcode", r -> {
            Object id = r.param("doctor_id");
            if (!s.table("doctor").containsKey(String.valueOf(id))) throw BackendServer.fail(4016, "doctor not found");
            BitMatrix m = new QRCodeWriter().encode(clinicUrl(s, id), BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return png.toByteArray();
        });
    }

    private static String clinicUrl(BackendServer s, Object doctorId) {
        return s.url() + "/web/view/doctorHomePage.html?doctor_id=" + doctorId;
    }

    private static List<Map<String, Object>> patients(BackendServer s, BackendServer.Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : s.table("patient").values()) {
            if (String.valueOf(p.get("doctor_id")).equals(r.doctor.get("id"))) list.add(p);
        }
        return list;
    }

    private static Map<String, Object> patient(BackendServer s, BackendServer.Req r, String id) {
        Map<String, Object> p = s.table("patient").get(String.valueOf(id));
        if (p == null || !String.valueOf(p.get("doctor_id")).equals(r.doctor.get("id"))) throw BackendServer.fail(4000, "no such patient");
        return p;
    }

    @SuppressWarnings("unchecked")
    private static List<String> tagIds(Map<String, Object> patient) {
        Object ids = patient.get("tag_ids");
        if (ids == null) patient.put("tag_ids", ids = new ArrayList<String>());
        return (List<String>) ids;
    }

    /** The doctor's tags in order, only those with the given ids unless that is null. */
    private static List<Object> tags(BackendServer s, BackendServer.Req r, List<String> only) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> t : s.table("tag").values()) {
            if (t.get("doctor_id").equals(r.doctor.get("id")) && (only == null || only.contains(t.get("id").toString()))) mine.add(t);
        }
        mine.sort(Comparator.comparingInt(t -> (Integer) t.get("sort_num")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : mine) out.add(map("id", t.get("id"), "tag", t.get("tag"), "sort_num", t.get("sort_num")));
        return out;
    }

    private static Map<String, Object> tag(BackendServer s, BackendServer.Req r, String id) {
        Map<String, Object> t = s.table("tag").get(String.valueOf(id));
        if (t == null || !t.get("doctor_id").equals(r.doctor.get("id"))) throw BackendServer.fail(4000, "no such tag");
        return t;
    }

    private static Map<String, Object> findTag(BackendServer s, BackendServer.Req r, String name) {
        for (Map<String, Object> t : s.table("tag").values()) {
            if (t.get("doctor_id").equals(r.doctor.get("id")) && t.get("tag").equals(name)) return t;
        }
        return null;
    }

    private static Map<String, Object> newTag(BackendServer s, BackendServer.Req r, String name) {
        return s.insert("tag", map("doctor_id", r.doctor.get("id"), "tag", name, "sort_num", tags(s, r, null).size()));
    }

    /** A tag name: trimmed, not empty. */
    private static String name(String tag) {
        if (tag == null || tag.trim().isEmpty()) throw BackendServer.fail(4000, "missing parameter");
        return tag.trim();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i].toString(), kv[i + 1]);
        return m;
    }
}
