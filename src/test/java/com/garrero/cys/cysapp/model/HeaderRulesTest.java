/*
 * Builds POST requests with HmacParamsBuilder and reads back the headers it added. Account paths
 * get an HMAC-MD5 signature over the verb, the path and the Date header the builder set. Doctor
 * paths get only the token stored in CysPreferences, with no Date header.
 */
package com.garrero.cys.cysapp.model;

import android.util.Base64;

import com.garrero.cys.cysapp.model.http.HmacParamsBuilder;
import com.garrero.cys.cysapp.model.net.ApiConfig;
import com.garrero.cys.cysapp.utils.CysPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.common.util.KeyValue;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The Authorization and Date headers HmacParamsBuilder adds, and the login state they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HeaderRulesTest {

    /**
     * Every header is scanned rather than stopping at the first match, so the last value with that
     * name wins; null means the header was never added.
     */
    private static String header(RequestParams params, String name) {
        String value = null;
        for (KeyValue header : params.getHeaders()) {
            if (header.key.equals(name)) {
                value = header.getValueStr();
            }
        }
        return value;
    }

    private static RequestParams built(String url) {
        RequestParams params = new RequestParams(url);
        // The method is set before building because the verb is part of the signed text.
        params.setMethod(HttpMethod.POST);
        new HmacParamsBuilder().buildParams(params);
        return params;
    }

    @Test
    public void protectedPathsAreSignedOverVerbPathAndDate() throws Exception {
        RequestParams params = built(ApiConfig.getInstance().accountApiUrl + "/login?lang=zh");
        // The Date the builder wrote is reused, so the expected signature matches whatever time
        // was stamped.
        String date = header(params, "Date");
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec("YOUR_HMAC_KEY".getBytes("UTF-8"), "HmacMD5"));
        // The query string is not signed: from .../login?lang=zh only the path
        // /api/v1/protected/account/login is used, placed between the verb and the date and
        // separated by colons.
        byte[] signature = mac.doFinal(("POST:/api/v1/protected/account/login:" + date).getBytes("UTF-8"));
        // Base64 with NO_WRAP keeps the value on one line, after the fixed prefix.
        assertEquals("CYSHMAC android1:" + Base64.encodeToString(signature, Base64.NO_WRAP), header(params, "Authorization"));
    }

    @Test
    public void privatePathsCarryTheStoredLoginToken() {
        CysPreferences.setToken("");
        // getLoginState returns the stored token unchanged.
        assertEquals("", CysPreferences.getLoginState());
        // With no token stored, the prefix and its trailing space are still sent.
        assertEquals("CYSTOKEN ", header(built(ApiConfig.getInstance().doctorBaseUrl + "/details"), "Authorization"));

        CysPreferences.setToken("t0k3n");
        assertEquals("t0k3n", CysPreferences.getLoginState());
        RequestParams params = built(ApiConfig.getInstance().doctorBaseUrl + "/details");
        assertEquals("CYSTOKEN t0k3n", header(params, "Authorization"));
        assertNull(header(params, "Date"));
    }
}
