/*
 * Part of the backend stand-in (see BackendServer): the endpoints of the toolbox screens.
 * Teaching materials are rows of table "article" {doctor_id (the author; none for the platform's),
 * title, url (a link material) or content {text, imagearrs}, is_show_on_platform, collectors};
 * the platform's library is insert("sick_category", {name}) and
 * insert("article", {title, source, sick_category_id, is_show_on_platform: true, content or url}).
 * Group messages are kept in table "publish" {doctor_id, recipients (patient ids), tags, text_msg | img_txt_msg}.
 */
package stubs.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ToolboxRoutes {
    static void install(BackendServer s) {
        // The doctor's own materials and those collected, newest first, page_num counted from 0.
        s.route("GET", "/private/doctor/article", r -> {
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> a : s.table("article").values()) {
                if (isOwner(a, r) || collectors(a).contains(id(r))) mine.add(item(s, a, id(r)));
            }
            Collections.reverse(mine);
            return page(mine, r);
        });
        // {url, title, content, is_show_on_platform}: a link material (url) or a text-and-image one (content).
        s.route("POST", "/private/doctor/article", r -> item(s, s.insert("article", fields(r, map("doctor_id", id(r)))), id(r)));
        s.route("POST", "/private/doctor/article/update", r -> {
            Map<String, Object> a = own(s, r, r.field("id"));
            a.putAll(fields(r, new LinkedHashMap<>()));
            return item(s, a, id(r));
        });
        s.route("POST", "/private/doctor/article/{id}/delete", r -> {
            s.table("article").remove(own(s, r, r.vars.get("id")).get("id").toString());
            return null;
        });
        s.route("POST", "/private/doctor/article/{id}/collect", r -> {
            Map<String, Object> a = article(s, r.vars.get("id"));
            if (isOwner(a, r)) throw BackendServer.fail(4000, "cannot collect one's own material");
            if (!collectors(a).contains(id(r))) collectors(a).add(id(r));
            return null;
        });
        s.route("POST", "/private/doctor/article/{id}/collect/cancel", r -> {
            if (!collectors(article(s, r.vars.get("id"))).remove(id(r))) throw BackendServer.fail(4000, "not collected");
            return null;
        });
        s.route("GET", "/private/doctor/article/{id}/share", r -> {
            Map<String, Object> a = item(s, article(s, r.vars.get("id")), id(r));
            Object icon = a.get("icon_url") != null ? a.get("icon_url") : r.doctor.get("icon");
            return map("title", a.get("title"), "text", a.get("summary"), "url", a.get("patient_url"), "icon", icon);
        });
        s.route("GET", "/private/doctor/article/category", r -> {
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> c : s.table("sick_category").values()) all.add(map("name", c.get("name"), "sickCategoryId", c.get("id")));
            return page(all, null);
        });
        // The platform's materials of one disease category, page_num counted from 0.
        s.route("GET", "/private/doctor/article/library", r -> {
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> a : s.table("article").values()) {
                if (Boolean.TRUE.equals(a.get("is_show_on_platform")) && String.valueOf(a.get("sick_category_id")).equals(r.param("sickcategory_id"))) {
                    found.add(item(s, a, id(r)));
                }
            }
            return page(found, r);
        });
        // The pages the app shows a material in: the material as the page shows it to that doctor.
        for (String page : new String[]{"/web/view/article.html", "/web/view/teachingMaterial.html"}) {
            s.route("GET", page, r -> item(s, article(s, r.param("article_id")), r.param("doctor_id")));
        }
        // {recipients: patient ids, text_msg | img_txt_msg}: one message to each of the doctor's patients.
        s.route("POST", "/private/doctor/im/publish", r -> {
            List<String> patients = new ArrayList<>();
            for (Object p : recipients(r)) {
                Map<String, Object> row = s.table("patient").get(String.valueOf(p));
                if (row == null || !id(r).equals(String.valueOf(row.get("doctor_id")))) throw BackendServer.fail(4000, "no such patient: " + p);
                patients.add(row.get("id").toString());
            }
            return publish(s, r, patients, null);
        });
        // {recipients: tag ids, text_msg: {text} | img_txt_msg}: one message to each patient in those tags.
        s.route("POST", "/private/doctor/im/publish/tags", r -> {
            List<String> tags = new ArrayList<>(), patients = new ArrayList<>();
            for (Object t : recipients(r)) {
                Map<String, Object> row = s.table("tag").get(String.valueOf(t));
                if (row == null || !id(r).equals(String.valueOf(row.get("doctor_id")))) throw BackendServer.fail(4000, "no such tag: " + t);
                tags.add(row.get("id").toString());
            }
            for (Map<String, Object> p : s.table("patient").values()) {
                Object ids = p.get("tag_ids");
                if (id(r).equals(String.valueOf(p.get("doctor_id"))) && ids != null && !Collections.disjoint((List<?>) ids, tags)) {
                    patients.add(p.get("id").toString());
                }
            }
            return publish(s, r, patients, tags);
        });
    }

    private static Object publish(BackendServer s, BackendServer.Req r, List<String> patients, List<String> tags) {
        Object text = r.body.get("text_msg"), imgTxt = r.body.get("img_txt_msg");
        if (text instanceof Map) text = ((Map<?, ?>) text).get("text");
        boolean hasText = text != null && !text.toString().trim().isEmpty();
        if (!hasText && !(imgTxt instanceof Map && ((Map<?, ?>) imgTxt).get("title") != null)) throw BackendServer.fail(4000, "empty message");
        s.insert("publish", map("doctor_id", id(r), "recipients", patients, "tags", tags,
                hasText ? "text_msg" : "img_txt_msg", hasText ? text : imgTxt));
        return map("total_patient", patients.size());
    }

    private static List<?> recipients(BackendServer.Req r) {
        Object list = r.body.get("recipients");
        if (!(list instanceof List) || ((List<?>) list).isEmpty()) throw BackendServer.fail(4000, "no recipient");
        return (List<?>) list;
    }

    /** The material fields of a create or update, checked: a title and either a link or some text. */
    private static Map<String, Object> fields(BackendServer.Req r, Map<String, Object> into) {
        String title = r.field("title"), url = r.field("url") == null ? "" : r.field("url");
        Object content = r.body.get("content");
        if (title == null || title.trim().isEmpty()) throw BackendServer.fail(4000, "missing title");
        Object text = content instanceof Map ? ((Map<?, ?>) content).get("text") : null;
        boolean hasContent = text != null && !text.toString().trim().isEmpty();
        if (url.isEmpty() ? !hasContent : !url.matches("https?://.+")) throw BackendServer.fail(4000, "missing content or invalid link");
        into.put("title", title.trim());
        into.put("url", url);
        into.put("content", url.isEmpty() ? content : null);
        into.put("is_show_on_platform", Boolean.parseBoolean(r.field("is_show_on_platform")));
        return into;
    }

    /** A material as the given doctor sees it. */
    private static Map<String, Object> item(BackendServer s, Map<String, Object> a, String doctorId) {
        Map<?, ?> content = (Map<?, ?>) a.get("content");
        Object text = content == null ? a.get("url") : content.get("text");
        String summary = String.valueOf(text);
        Object icon = null;
        if (content != null && content.get("imagearrs") instanceof List && !((List<?>) content.get("imagearrs")).isEmpty()) {
            icon = ((Map<?, ?>) ((List<?>) content.get("imagearrs")).get(0)).get("imgUrl");
        }
        Map<String, Object> author = a.get("doctor_id") == null ? null : s.table("doctor").get(a.get("doctor_id").toString());
        boolean owner = doctorId != null && doctorId.equals(String.valueOf(a.get("doctor_id")));
        return map("id", a.get("id").toString(), "title", a.get("title"),
                "summary", summary.length() > 40 ? summary.substring(0, 40) : summary,
                "source", author == null ? a.get("source") : author.get("name"), "url", a.get("url"),
                "patient_url", s.url() + "/web/view/article.html?article_id=" + a.get("id"), "icon_url", icon,
                "content", content, "is_owner", owner, "is_original", owner && content != null,
                "is_collect", collectors(a).contains(doctorId), "collection_num", collectors(a).size(),
                "is_show_on_platform", Boolean.TRUE.equals(a.get("is_show_on_platform")));
    }

    /** One page of a list as the app's paged results carry it; all of it when r is null. */
    private static Map<String, Object> page(List<Object> all, BackendServer.Req r) {
        int num = r == null ? 0 : Integer.parseInt(r.param("page_num")), size = r == null ? Math.max(1, all.size()) : Integer.parseInt(r.param("page_size"));
        List<Object> content = all.subList(Math.min(all.size(), num * size), Math.min(all.size(), (num + 1) * size));
        return map("total_records", all.size(), "total_pages", (all.size() + size - 1) / size, "records_in_page", size,
                "has_next", (num + 1) * size < all.size(), "has_previous", num > 0, "content", new ArrayList<>(content));
    }

    private static Map<String, Object> article(BackendServer s, String id) {
        Map<String, Object> a = s.table("article").get(String.valueOf(id));
        if (a == null) throw BackendServer.fail(4000, "no such material");
        return a;
    }

    private static Map<String, Object> own(BackendServer s, BackendServer.Req r, String id) {
        Map<String, Object> a = article(s, id);
        if (!isOwner(a, r)) throw BackendServer.fail(4000, "not the author of this material");
        return a;
    }

    private static boolean isOwner(Map<String, Object> a, BackendServer.Req r) {
        return id(r).equals(String.valueOf(a.get("doctor_id")));
    }

    @SuppressWarnings("unchecked")
    private static List<String> collectors(Map<String, Object> a) {
        Object list = a.get("collectors");
        if (list == null) a.put("collectors", list = new ArrayList<String>());
        return (List<String>) list;
    }

    private static String id(BackendServer.Req r) {
        return r.doctor.get("id").toString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i].toString(), kv[i + 1]);
        return m;
    }
}
