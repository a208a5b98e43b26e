/*
 * Stand-in for the app's backend server (the HTTP API under /api/v1 that
 * com.garrero.cys.cysapp.model.net.ApiConfig points at), which cannot be had.
 * It listens on the loopback address of the same setting the app reads (system property
 * "cys.server", default http://127.0.0.1:8765) and answers from in-memory state: accounts,
 * tokens, SMS codes, signatures, doctors, devices, and tables other data can be added to.
 * Every answer is the app's envelope {"code":2000,"desc":...,"result":...}; errors carry the
 * codes the app knows (model.bean.entity.Dictionaries). "/private" paths need
 * "Authorization: CYSTOKEN <token>" (or, for an image loader sending no headers, "token=<token>" in
 * the address); "/protected" (HMAC-signed) paths are accepted as they come. Uploaded files are
 * served at "/files/<id>/<name>" to a plain GET.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendServer {

    /** One endpoint: returns the "result" of a success answer (null for none) or throws {@link #fail}. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A request as handlers see it. */
    public static class Req {
        public String method, path, token;
        public final Map<String, String> query = new HashMap<>(), vars = new HashMap<>();
        public Map<String, Object> body = new HashMap<>();
        /** The body as sent, one char per byte (a multipart upload is kept only here). */
        public String raw;
        /** The doctor the token names ("/private" paths only). */
        public Map<String, Object> doctor;

        public String param(String key) { return query.get(key); }

        /** A body field (JSON or form), else a query parameter. */
        public String field(String key) { Object v = body.containsKey(key) ? body.get(key) : query.get(key); return v == null ? null : v.toString(); }
    }

    /** An answer with a code other than 2000. */
    public static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String desc) { super(desc); this.code = code; }
    }

    public static Fail fail(int code, String desc) { return new Fail(code, desc); }

    private static final ObjectMapper JSON = new ObjectMapper();
    private final Random random = new Random();
    private final URI address;
    private HttpServer server;
    /** Shared by every server in the process, so an id is never given twice (the chat stand-in keeps users by id). */
    private static int nextId = 1000;
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, Map<String, Map<String, Object>>> tables = new HashMap<>();
    /** msisdn -> {msisdn, password, type, user_id, doctor_id} */
    private final Map<String, Map<String, Object>> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();       // token -> doctor id
    private final Map<String, String[]> codes = new HashMap<>();      // msisdn -> {code, purpose}
    private final Map<String, String[]> signatures = new HashMap<>(); // signature -> {msisdn, purpose}
    private final Map<String, String> sms = new HashMap<>();          // msisdn -> last text sent

    public BackendServer() { this(System.getProperty("cys.server", "http://127.0.0.1:8765")); }

    public BackendServer(String url) {
        address = URI.create(url);
        accountRoutes();
        appRoutes();
        doctorRoutes();
        ClinicRoutes.install(this);
        PatientRoutes.install(this);
        TeamRoutes.install(this);
        ToolboxRoutes.install(this);
        MainRoutes.install(this);
        OrderRoutes.install(this);
    }

    // ---------------------------------------------------------------- Java API for tests and main

    public synchronized BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    /** Stops outside the lock: HttpServer.stop waits for a request that may be waiting for it. */
    public void stop() {
        HttpServer running;
        synchronized (this) { running = server; server = null; }
        if (running != null) running.stop(0);
    }

    /** The address it listens on (the real port when started on port 0). */
    public String url() {
        return "http://" + address.getHost() + ":" + (server == null ? address.getPort() : server.getAddress().getPort());
    }

    /** Adds an endpoint: path below /api/v1, "{name}" segments land in {@link Req#vars}. */
    public synchronized void route(String method, String path, Handler handler) {
        routes.add(new Object[]{method, path.split("/"), handler, path});
    }

    /** Rows of one table by id ("doctor", "patient", ...), created on first use. */
    public synchronized Map<String, Map<String, Object>> table(String name) {
        Map<String, Map<String, Object>> t = tables.get(name);
        if (t == null) tables.put(name, t = new LinkedHashMap<>());
        return t;
    }

    /** Stores a row, giving it a fresh "id" when it has none; returns the stored row. */
    public synchronized Map<String, Object> insert(String table, Map<String, ?> fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", newId());
        row.putAll(fields);
        table(table).put(row.get("id").toString(), row);
        return row;
    }

    /** A doctor account as the app's registration makes it; fields (name, hospital, title, department, icon, status...) override. */
    public synchronized Map<String, Object> addDoctor(String msisdn, String password, Map<String, ?> fields) {
        Map<String, Object> d = new LinkedHashMap<>();
        String userId = newId();
        d.put("user_id", userId);
        for (String k : new String[]{"name", "icon", "hospital", "department", "title"}) d.put(k, null);
        d.put("status", "UNAUDITED");
        d.put("privileges", new ArrayList<String>());
        d.putAll(fields);
        d = insert("doctor", d);
        d.putIfAbsent("cheng_num", "8" + d.get("id"));
        Map<String, Object> a = new HashMap<>();
        a.put("msisdn", msisdn);
        a.put("password", password);
        a.put("type", "DOCTOR");
        a.put("user_id", userId);
        a.put("doctor_id", d.get("id"));
        accounts.put(msisdn, a);
        return d;
    }

    /** A patient (made by the patients' app) who follows the given doctor. */
    public synchronized Map<String, Object> addPatient(String doctorId, Map<String, ?> fields) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("doctor_id", doctorId);
        p.putAll(fields);
        return insert("patient", p);
    }

    /** A fresh login token for the doctor, as a login would give. */
    public synchronized String tokenFor(String doctorId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, doctorId);
        return token;
    }

    /** The last SMS sent to the phone, or null. */
    public synchronized String lastSms(String msisdn) { return sms.get(msisdn); }

    /** Sends a text to the phone: kept for lastSms and printed, as a phone would receive it. */
    synchronized void sendSms(String msisdn, String text) {
        sms.put(msisdn, text);
        System.out.println("SMS to " + msisdn + ": " + text);
    }

    // ---------------------------------------------------------------- endpoints

    private void accountRoutes() {
        route("GET", "/protected/verify/verify", r -> {
            String msisdn = need(r.param("msisdn")), purpose = need(r.param("purpose"));
            if ("reg".equals(purpose) && accounts.containsKey(msisdn)) throw fail(4005, "phone number already registered");
            if ("forgot".equals(purpose) && !accounts.containsKey(msisdn)) throw fail(4124, "phone number not registered");
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(msisdn, new String[]{code, purpose});
            sms.put(msisdn, code);
            System.out.println("SMS to " + msisdn + ": " + code);
            return map("msisdn", msisdn, "purpose", purpose);
        });
        route("GET", "/protected/verify/verify-code", r -> {
            String msisdn = need(r.param("msisdn"));
            String[] sent = codes.get(msisdn);
            if (sent == null || !sent[0].equals(r.param("code"))) throw fail(4002, "wrong verification code");
            codes.remove(msisdn);
            String signature = UUID.randomUUID().toString().replace("-", "");
            signatures.put(signature, new String[]{msisdn, sent[1]});
            return map("signature", signature, "msisdn", msisdn);
        });
        route("POST", "/protected/account/register", r -> {
            String msisdn = need(r.field("msisdn"));
            if (accounts.containsKey(msisdn)) throw fail(4005, "phone number already registered");
            useSignature(r.field("signature"), msisdn, "reg");
            Map<String, Object> d = addDoctor(msisdn, need(r.field("password")), new HashMap<String, Object>());
            return map("msisdn", msisdn, "user_id", d.get("user_id"));
        });
        route("POST", "/protected/account/login", r -> {
            Map<String, Object> a = accounts.get(r.field("msisdn"));
            if (a == null || !a.get("password").equals(r.field("password")) || !a.get("type").equals(r.field("type")))
                throw fail(4006, "invalid account or password");
            String doctorId = a.get("doctor_id").toString();
            return map("token", tokenFor(doctorId), "doctor_info", table("doctor").get(doctorId));
        });
        route("POST", "/protected/account/forgot-password", r -> {
            String msisdn = need(r.field("msisdn"));
            Map<String, Object> a = accounts.get(msisdn);
            if (a == null) throw fail(4001, "phone number does not exist");
            useSignature(r.field("signature"), msisdn, "forgot");
            a.put("password", need(r.field("password")));
            return map("msisdn", msisdn);
        });
        // One URL for two jobs: a password change {old-password, new-password}
        // or a phone change {new-msisdn, old-msisdn-signature, new-msisdn-signature}.
        route("POST", "/private/user/update", r -> {
            Map<String, Object> a = accountOf(r.doctor);
            if (r.field("new-password") != null) {
                if (!a.get("password").equals(r.field("old-password"))) throw fail(4006, "invalid account or password");
                a.put("password", need(r.field("new-password")));
                tokens.remove(r.token);
                return map("token", tokenFor(r.doctor.get("id").toString()));
            }
            String old = a.get("msisdn").toString(), now = need(r.field("new-msisdn"));
            if (accounts.containsKey(now)) throw fail(4005, "phone number already registered");
            checkSignature(r.field("old-msisdn-signature"), old, "chno");
            useSignature(r.field("new-msisdn-signature"), now, "chno");
            signatures.remove(r.field("old-msisdn-signature"));
            accounts.remove(old);
            a.put("msisdn", now);
            accounts.put(now, a);
            return map("msisdn", old, "new-msisdn", now, "token", r.token);
        });
    }

    private void appRoutes() {
        // Devices report themselves on the login screen (config), after login with the user (menu),
        // and unbind the user on logout (feedback).
        route("POST", "/protected/app/config", r -> device(r, false));
        route("POST", "/protected/app/menu", r -> device(r, false));
        route("POST", "/protected/app/feedback", r -> device(r, true));
    }

    private void doctorRoutes() {
        route("GET", "/private/doctor/details", r -> r.doctor);
        // The IM token connects as the doctor's IM user (the doctor's id) on the IM SDK stand-in.
        route("GET", "/private/doctor/im/self", r -> {
            String id = r.doctor.get("id").toString();
            Map<String, Object> im = table("im").get(id);
            if (im == null) {
                table("im").put(id, im = map("im_reg_id", id + ":" + UUID.randomUUID().toString().replace("-", "")));
                io.rong.imkit.ChatServer.registerToken((String) im.get("im_reg_id"), id);
            }
            return im;
        });
    }

    // ---------------------------------------------------------------- helpers

    private Object device(Req r, boolean logout) {
        String id = String.valueOf(r.field("device_id"));
        Map<String, Object> d = table("device").get(id);
        if (d == null) table("device").put(id, d = new LinkedHashMap<>());
        d.putAll(r.body);
        if (logout) d.remove("user_id");
        return d;
    }

    private void checkSignature(String signature, String msisdn, String purpose) {
        String[] s = signature == null ? null : signatures.get(signature);
        if (s == null || !s[0].equals(msisdn) || !s[1].equals(purpose)) throw fail(4100, "authentication failed");
    }

    private void useSignature(String signature, String msisdn, String purpose) {
        checkSignature(signature, msisdn, purpose);
        signatures.remove(signature);
    }

    private Map<String, Object> accountOf(Map<String, Object> doctor) {
        for (Map<String, Object> a : accounts.values())
            if (a.get("doctor_id").equals(doctor.get("id"))) return a;
        throw fail(4016, "doctor not found");
    }

    private static String need(String value) {
        if (value == null || value.isEmpty()) throw fail(4000, "missing parameter");
        return value;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i].toString(), kv[i + 1]);
        return m;
    }

    private String newId() { return String.valueOf(nextId++); }

    // ---------------------------------------------------------------- the one router

    private void serve(HttpExchange ex) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        int status = 200;
        byte[] image = null;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath().replaceFirst("^/api/v1", "");
            parse(ex.getRequestURI().getRawQuery(), r.query);
            byte[] bytes = read(ex.getRequestBody());
            r.raw = new String(bytes, "ISO-8859-1");
            String body = new String(bytes, "UTF-8").trim();
            if (body.startsWith("{")) r.body = JSON.readValue(body, Map.class);
            else if (!body.isEmpty() && !body.startsWith("--")) parse(body, r.query);
            synchronized (this) {
                Handler h = match(r);
                if (r.path.startsWith("/private/")) {
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    r.token = auth == null ? r.param("token") : auth.replaceFirst("^CYSTOKEN ", "").trim();
                    String id = r.token == null ? null : tokens.get(r.token);
                    r.doctor = id == null ? null : table("doctor").get(id);
                    if (r.doctor == null) throw fail(4007, "invalid token");
                }
                if (h == null) { status = 404; throw fail(4000, "no such endpoint"); }
                Object result = h.handle(r);
                answer.put("code", 2000);
                answer.put("desc", "success");
                if (result instanceof byte[]) image = (byte[]) result; // a picture, sent as it is
                else if (result != null) answer.put("result", result);
            }
        } catch (Fail f) {
            answer.put("code", f.code);
            answer.put("desc", f.getMessage());
        } catch (Exception e) {
            status = 500;
            answer.put("code", 5000);
            answer.put("desc", String.valueOf(e));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + answer.get("code"));
        byte[] out = image != null ? image : JSON.writeValueAsBytes(answer);
        String type = image == null ? null : URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(image));
        ex.getResponseHeaders().set("Content-Type", image == null ? "application/json;charset=utf-8" : type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Handler match(Req r) {
        String[] segs = r.path.split("/");
        // A route written exactly as the path (trailing "/" included) goes first.
        for (Object[] route : routes) if (route[0].equals(r.method) && route[3].equals(r.path)) return (Handler) route[2];
        for (Object[] route : routes) {
            String[] p = (String[]) route[1];
            if (!route[0].equals(r.method) || p.length != segs.length) continue;
            r.vars.clear();
            boolean ok = true;
            for (int i = 0; ok && i < p.length; i++) {
                if (p[i].startsWith("{")) r.vars.put(p[i].substring(1, p[i].length() - 1), segs[i]);
                else ok = p[i].equals(segs[i]);
            }
            if (ok) return (Handler) route[2];
        }
        return null;
    }

    private static void parse(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
