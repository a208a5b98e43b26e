/*
 * Part of the backend stand-in (see BackendServer): the endpoints of the team and chat screens.
 * Tables: "team" {name, description, owner_id, date_created}; "team_member" {team_id, doctor_id,
 * status (0 invited, 1 joined), date_created}; "team_patient" {team_id, patient_id, added_by};
 * "im_group" {team_id, patient_id, name}, one group chat per team and patient, its id
 * "<team id>_<patient id>" (the app finds a group's team by the team id in it). A doctor's and a
 * patient's IM user is their id.
 */
package stubs.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TeamRoutes {
    private static final String TEAM = "/private/doctor/team";

    static void install(BackendServer s) {
        s.route("GET", TEAM + "/owned", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> t : rows(s, "team", "owner_id", me(r))) list.add(team(s, t, false));
            return list;
        });
        s.route("GET", TEAM + "/participated", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : rows(s, "team_member", "doctor_id", me(r))) {
                if (joined(m)) list.add(team(s, s.table("team").get(m.get("team_id").toString()), false));
            }
            return list;
        });
        s.route("GET", TEAM + "/invitation", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : rows(s, "team_member", "doctor_id", me(r))) {
                if (!joined(m)) list.add(member(s, m, team(s, s.table("team").get(m.get("team_id").toString()), false)));
            }
            return list;
        });
        s.route("POST", TEAM + "/invitation", r -> {
            Map<String, Object> t = owned(s, r, r.param("team_id"));
            String doctorId = String.valueOf(r.param("doctor_id"));
            if (!s.table("doctor").containsKey(doctorId)) throw BackendServer.fail(4016, "doctor not found");
            if (doctorId.equals(me(r))) throw BackendServer.fail(4018, "you own the team");
            if (membership(s, t, doctorId) == null) {
                s.insert("team_member", map("team_id", t.get("id"), "doctor_id", doctorId, "status", 0, "date_created", now()));
            }
            return null;
        });
        s.route("POST", TEAM + "/invitation/confirm", r -> {
            Map<String, Object> m = membership(s, team(s, r.param("team_id")), me(r));
            if (m == null || joined(m)) throw BackendServer.fail(4017, "no invitation");
            m.put("status", 1);
            return null;
        });
        // Creates a team, or renames the owner's team given its id; names are 1-21 characters.
        s.route("POST", TEAM + "/", r -> {
            String name = r.field("name") == null ? "" : r.field("name").trim();
            if (name.isEmpty() || name.length() > 21) throw BackendServer.fail(4000, "team name must be 1-21 characters");
            Map<String, Object> t = r.field("id") == null ? null : owned(s, r, r.field("id"));
            for (Map<String, Object> other : rows(s, "team", "owner_id", me(r))) {
                if (other != t && other.get("name").equals(name)) throw BackendServer.fail(4012, "team name already used");
            }
            if (t == null) t = s.insert("team", map("owner_id", me(r), "date_created", now()));
            t.put("name", name);
            t.put("description", r.field("description") == null ? "" : r.field("description"));
            return team(s, t, true);
        });
        s.route("POST", TEAM + "/delete/{id}", r -> {
            String id = owned(s, r, r.vars.get("id")).get("id").toString();
            s.table("team").remove(id);
            for (String table : new String[]{"team_member", "team_patient", "im_group"}) {
                for (Map<String, Object> row : rows(s, table, "team_id", id)) s.table(table).remove(row.get("id").toString());
            }
            return null;
        });
        // Owner first is the app's concern: members are the invited and joined doctors.
        s.route("GET", TEAM + "/{id}", r -> team(s, visible(s, r, r.vars.get("id")), true));
        s.route("POST", TEAM + "/{id}/doctors/delete", r -> {
            Map<String, Object> t = owned(s, r, r.vars.get("id"));
            for (Object id : ids(r)) leave(s, t, String.valueOf(id));
            return null;
        });
        s.route("POST", TEAM + "/{id}/doctors/quit", r -> {
            Map<String, Object> t = team(s, r.vars.get("id"));
            Map<String, Object> m = membership(s, t, me(r));
            if (m == null || !joined(m)) throw BackendServer.fail(4013, "not a member of the team");
            leave(s, t, me(r));
            return null;
        });
        // The team's patients, page_num counted from 0.
        s.route("GET", TEAM + "/{id}/patient", r -> {
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> tp : rows(s, "team_patient", "team_id", visible(s, r, r.vars.get("id")).get("id").toString())) {
                all.add(s.table("patient").get(tp.get("patient_id").toString()));
            }
            int num = Integer.parseInt(r.param("page_num")), size = Integer.parseInt(r.param("page_size"));
            List<Object> page = all.subList(Math.min(all.size(), num * size), Math.min(all.size(), (num + 1) * size));
            return map("content", page, "has_next", (num + 1) * size < all.size(), "total_records", all.size());
        });
        // {ids}: patients of the doctor's own, added to a team the doctor is in.
        s.route("POST", TEAM + "/{id}/patient", r -> {
            Map<String, Object> t = visible(s, r, r.vars.get("id"));
            for (Object id : ids(r)) {
                Map<String, Object> p = s.table("patient").get(String.valueOf(id));
                if (p == null || !me(r).equals(String.valueOf(p.get("doctor_id")))) throw BackendServer.fail(4000, "no such patient");
                if (teamPatient(s, t, p.get("id").toString()) == null) {
                    s.insert("team_patient", map("team_id", t.get("id"), "patient_id", p.get("id"), "added_by", me(r)));
                }
            }
            return null;
        });
        // {ids}: the owner removes any, a member those they added.
        s.route("POST", TEAM + "/{id}/patient/delete", r -> {
            Map<String, Object> t = visible(s, r, r.vars.get("id"));
            for (Object id : ids(r)) {
                Map<String, Object> tp = teamPatient(s, t, String.valueOf(id));
                if (tp == null) continue;
                if (!me(r).equals(t.get("owner_id")) && !me(r).equals(tp.get("added_by"))) throw BackendServer.fail(4013, "not your patient");
                removePatient(s, tp);
            }
            return null;
        });
        // The group chat of the team and one of its patients, made on first use; the chat server
        // learns who is in it.
        s.route("POST", TEAM + "/im/initiate", r -> {
            Map<String, Object> t = visible(s, r, r.param("team_id"));
            String patientId = String.valueOf(r.param("patient_id"));
            if (teamPatient(s, t, patientId) == null) throw BackendServer.fail(4000, "no such patient in the team");
            String id = t.get("id") + "_" + patientId;
            Map<String, Object> g = s.table("im_group").get(id);
            if (g == null) {
                g = map("id", id, "team_id", t.get("id"), "patient_id", patientId, "name", s.table("patient").get(patientId).get("name"));
                s.table("im_group").put(id, g);
            }
            io.rong.imkit.ChatServer.setGroupMembers(id, members(s, g));
            return map("id", id, "name", g.get("name"), "type", 1, "state", 1, "initiator_id", me(r),
                    "target_id", patientId, "members", members(s, g));
        });
        s.route("GET", TEAM + "/im/groups", r -> {
            List<Object> ids = new ArrayList<>();
            for (Map<String, Object> g : rows(s, "im_group", "team_id", visible(s, r, r.param("team_id")).get("id").toString())) ids.add(g.get("id"));
            return ids;
        });
        // {group_ids}: for each id, whether the doctor is in that group chat.
        s.route("POST", "/private/group/is_in_group", r -> {
            Map<String, Object> in = new LinkedHashMap<>();
            for (Object id : (List<?>) r.body.get("group_ids")) {
                Map<String, Object> g = s.table("im_group").get(String.valueOf(id));
                in.put(String.valueOf(id), g != null && members(s, g).contains(me(r)));
            }
            return in;
        });
        s.route("GET", "/private/doctor/im/group", r -> {
            Map<String, Object> g = s.table("im_group").get(String.valueOf(r.param("group_id")));
            if (g == null) throw BackendServer.fail(4014, "no such group");
            Map<String, Object> t = s.table("team").get(g.get("team_id").toString());
            return map("team", map("id", t.get("id"), "name", t.get("name"), "owner_id", t.get("owner_id")),
                    "owner", imUser(s.table("doctor").get(t.get("owner_id").toString())),
                    "patient", imUser(s.table("patient").get(g.get("patient_id").toString())));
        });
        // The doctor or patient an IM user id names.
        s.route("GET", "/private/doctor/im/info", r -> {
            String id = String.valueOf(r.param("im_id"));
            Map<String, Object> who = s.table("doctor").containsKey(id) ? s.table("doctor").get(id) : s.table("patient").get(id);
            if (who == null) throw BackendServer.fail(4000, "no such IM user");
            return imUser(who);
        });
        // Doctors whose name holds "name", page_num counted from 0.
        s.route("GET", "/private/doctor/", r -> {
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> d : s.table("doctor").values()) {
                if (!d.get("id").equals(me(r)) && String.valueOf(d.get("name")).contains(String.valueOf(r.param("name")))) found.add(d);
            }
            int num = Integer.parseInt(r.param("page_num")), size = Integer.parseInt(r.param("page_size"));
            List<Object> page = found.subList(Math.min(found.size(), num * size), Math.min(found.size(), (num + 1) * size));
            return map("content", page, "has_next", (num + 1) * size < found.size(), "total_records", found.size());
        });
    }

    private static String me(BackendServer.Req r) {
        return r.doctor.get("id").toString();
    }

    private static Map<String, Object> team(BackendServer s, String id) {
        Map<String, Object> t = s.table("team").get(String.valueOf(id));
        if (t == null) throw BackendServer.fail(4014, "team not found");
        return t;
    }

    private static Map<String, Object> owned(BackendServer s, BackendServer.Req r, String id) {
        Map<String, Object> t = team(s, id);
        if (!me(r).equals(t.get("owner_id"))) throw BackendServer.fail(4013, "not your team");
        return t;
    }

    /** A team the doctor owns or has joined. */
    private static Map<String, Object> visible(BackendServer s, BackendServer.Req r, String id) {
        Map<String, Object> t = team(s, id);
        Map<String, Object> m = membership(s, t, me(r));
        if (!me(r).equals(t.get("owner_id")) && (m == null || !joined(m))) throw BackendServer.fail(4013, "not your team");
        return t;
    }

    /** {id, name, description, owner[, members]}. */
    private static Map<String, Object> team(BackendServer s, Map<String, Object> t, boolean withMembers) {
        Map<String, Object> out = map("id", t.get("id"), "name", t.get("name"), "description", t.get("description"),
                "owner", s.table("doctor").get(t.get("owner_id").toString()));
        if (withMembers) {
            List<Object> members = new ArrayList<>();
            for (Map<String, Object> m : rows(s, "team_member", "team_id", t.get("id").toString())) {
                members.add(member(s, m, s.table("doctor").get(m.get("doctor_id").toString())));
            }
            out.put("members", members);
        }
        return out;
    }

    /** A membership as the app reads it, with its team or its doctor. */
    private static Map<String, Object> member(BackendServer s, Map<String, Object> m, Map<String, Object> teamOrDoctor) {
        Map<String, Object> out = map("status", m.get("status"), "doctor_id", m.get("doctor_id"), "team_id", m.get("team_id"),
                "auditable", map("date_created", m.get("date_created"), "created_by", m.get("doctor_id")));
        out.put(teamOrDoctor.containsKey("owner") ? "team" : "doctor", teamOrDoctor);
        return out;
    }

    private static boolean joined(Map<String, Object> member) {
        return Integer.valueOf(1).equals(member.get("status"));
    }

    private static Map<String, Object> membership(BackendServer s, Map<String, Object> t, String doctorId) {
        for (Map<String, Object> m : rows(s, "team_member", "team_id", t.get("id").toString())) {
            if (m.get("doctor_id").toString().equals(doctorId)) return m;
        }
        return null;
    }

    /** The doctor leaves the team, and so do the patients they brought in. */
    private static void leave(BackendServer s, Map<String, Object> t, String doctorId) {
        Map<String, Object> m = membership(s, t, doctorId);
        if (m != null) s.table("team_member").remove(m.get("id").toString());
        for (Map<String, Object> tp : rows(s, "team_patient", "team_id", t.get("id").toString())) {
            if (doctorId.equals(tp.get("added_by"))) removePatient(s, tp);
        }
    }

    private static Map<String, Object> teamPatient(BackendServer s, Map<String, Object> t, String patientId) {
        for (Map<String, Object> tp : rows(s, "team_patient", "team_id", t.get("id").toString())) {
            if (tp.get("patient_id").toString().equals(patientId)) return tp;
        }
        return null;
    }

    /** A patient leaves the team, and its group chat ends. */
    private static void removePatient(BackendServer s, Map<String, Object> tp) {
        s.table("team_patient").remove(tp.get("id").toString());
        s.table("im_group").remove(tp.get("team_id") + "_" + tp.get("patient_id"));
    }

    /** The IM users of a group chat: the team's owner and joined doctors, and the patient. */
    private static List<String> members(BackendServer s, Map<String, Object> g) {
        List<String> ids = new ArrayList<>();
        ids.add(s.table("team").get(g.get("team_id").toString()).get("owner_id").toString());
        for (Map<String, Object> m : rows(s, "team_member", "team_id", g.get("team_id").toString())) {
            if (joined(m)) ids.add(m.get("doctor_id").toString());
        }
        ids.add(g.get("patient_id").toString());
        return ids;
    }

    private static Map<String, Object> imUser(Map<String, Object> who) {
        Object icon = who.get("icon_url") != null ? who.get("icon_url") : who.get("icon");
        return map("id", who.get("id"), "name", who.get("name"), "icon_url", icon == null ? "" : icon);
    }

    private static List<?> ids(BackendServer.Req r) {
        Object ids = r.body.get("ids");
        if (!(ids instanceof List)) throw BackendServer.fail(4000, "missing parameter");
        return (List<?>) ids;
    }

    private static List<Map<String, Object>> rows(BackendServer s, String table, String field, String value) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : s.table(table).values()) {
            if (value.equals(String.valueOf(row.get(field)))) list.add(row);
        }
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i].toString(), kv[i + 1]);
        return m;
    }
}
