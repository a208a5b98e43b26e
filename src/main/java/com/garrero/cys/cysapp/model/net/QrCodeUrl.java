package com.garrero.cys.cysapp.model.net;

import com.garrero.cys.cysapp.utils.CysPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The doctor's private QR card address with the login token carried in it ("token="), because
 * xUtils' image loader fetches it without the Authorization header.
 */
public class QrCodeUrl {

    public static String build(String url) {
        try {
            return url + (url.contains("?") ? "&" : "?") + "token=" + URLEncoder.encode(CysPreferences.getToken(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }
}
