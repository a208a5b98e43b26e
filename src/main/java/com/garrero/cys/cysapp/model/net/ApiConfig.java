/*
 * Builds every server address from one base that is read once at class load. Each address goes
 * under either the signed branch or the token branch. The addresses are handed out through one
 * lazily created shared instance. The instance fields are fixed strings, so getInstance, its
 * Context overload and current all return the same object, and several field names are aliases of
 * the doctor base. isOwnPage decides whether an address belongs to that base.
 */
package com.garrero.cys.cysapp.model.net;

import android.content.Context;

/**
 * 服务器地址。All addresses come from one setting, the system property "cys.server"
 * (default: the server on this machine, http://127.0.0.1:8765). Paths under "/protected" are
 * HMAC-signed and paths under "/private" carry the login token (see HmacParamsBuilder).
 */
public class ApiConfig {
    /**
     * Read when the class loads, so a change to the property afterwards does not change any of
     * these addresses.
     */
    public static final String SERVER = System.getProperty("cys.server", "http://127.0.0.1:8765");
    private static final String PROTECTED = SERVER + "/api/v1/protected";
    private static final String PRIVATE = SERVER + "/api/v1/private";
    public static final String ORDER_URL = PRIVATE + "/order";
    public static final String webBaseUrl = SERVER + "/html";

    private static ApiConfig instance;

    public final String baseUrl = PRIVATE + "/doctor";
    /**
     * doctorBaseUrl, imUrl, imApiUrl and qrcodeUrl all hold the same doctor base string.
     */
    public final String doctorBaseUrl = baseUrl;
    public final String imUrl = baseUrl;
    public final String imApiUrl = baseUrl;
    public final String qrcodeUrl = baseUrl;
    public final String accountApiUrl = PROTECTED + "/account";
    public final String verifyApiUrl = PROTECTED + "/verify";
    public final String userApiUrl = PRIVATE + "/user";
    public final String patientApiUrl = PRIVATE + "/patient";
    public final String serviceUrl = PRIVATE + "/service";
    public final String fileUrl = PRIVATE + "/file";
    public final String msgBaseUrl = PRIVATE + "/msg";
    public final String groupBaseUrl = PRIVATE + "/group";
    public final String webUrl = SERVER + "/web";
    public final String appWebUrl = SERVER;
    public final String htmlBaseUrl = webBaseUrl;
    public final String appConfigUrl = PROTECTED + "/app/config";
    public final String appMenuUrl = PROTECTED + "/app/menu";
    public final String feedbackUrl = PROTECTED + "/app/feedback";
    public final String versionUrl = PROTECTED + "/app/version";

    public static synchronized ApiConfig getInstance() {
        if (instance == null) {
            instance = new ApiConfig();
        }
        return instance;
    }

    /**
     * The context is ignored; this exists only so callers that hold one can use the same call.
     */
    public static ApiConfig getInstance(Context context) {
        return getInstance();
    }

    public static ApiConfig current() {
        return getInstance();
    }

    /**
     * Whether the address is one of this server's own pages: only those get the app's JS bridge
     * and its login token.
     */
    public static boolean isOwnPage(String url) {
        // The trailing slash stops a look-alike from matching. With base B, "B/x" matches, but
        // "B0/x" or "B.other/x" do not, and neither does B itself with no path.
        return url != null && url.startsWith(SERVER + "/");
    }
}
