/*
 * Builds request headers for xUtils and, through the static buildHeaders, for the Volley
 * ApiRequest. Paths containing "/protected" are signed with HMAC-MD5 over the verb, the API path
 * and a Date value. Paths containing "/private" carry the stored token. The header map is rebuilt
 * on each call, so every request gets its own Date.
 */
package com.garrero.cys.cysapp.model.http;

import android.util.Base64;

import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.HmacMd5Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.app.ParamsBuilder;

public class HmacParamsBuilder implements ParamsBuilder
{
    private static final String tokenPrefix = "CYSTOKEN ";
    private static final String hmacPrefix = "CYSHMAC ";
    private static final String hmacKey = "YOUR_HMAC_KEY";
    private static final String clientId = "android1:";
    private static final String contentTypeHeader = "Content-Type";
    private static final String authorizationHeader = "Authorization";
    private static final String dateHeader = "Date";

    @Override
    public String buildUri(RequestParams params, HttpRequest request)
    {
        return params.getUri();
    }

    @Override
    public String buildCacheKey(RequestParams params, String[] bodyParams)
    {
        return null;
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory()
    {
        return null;
    }

    @Override
    public void buildSign(RequestParams params, String[] bodyParams)
    {

    }

    /**
     * Every request becomes JSON. URIs containing "/protected" get an HMAC signature and URIs
     * containing "/private" get the token (see buildHeaders).
     */
    @Override
    public void buildParams(RequestParams params)
    {
        params.setAsJsonContent(true);
        for (Map.Entry<String, String> header : buildHeaders(params.getMethod().toString(), params.getUri()).entrySet())
        {
            params.addHeader(header.getKey(), header.getValue());
        }
    }

    /**
     * The headers for one request (also used by the Volley ApiRequest). A URI containing both
     * "/protected" and "/private" gets the token Authorization in place of the HMAC one.
     */
    public static Map<String, String> buildHeaders(String method, String uri)
    {
        Map<String, String> headers = new LinkedHashMap<>();
        if (uri.contains("/protected"))
        {
            // The same formatted string goes into both the signed text and the Date header, so the
            // two always match.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            String date = dateFormat.format(Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).getTime());
            String authorization;
            if (uri.contains("?"))
            {
                authorization = buildHmacAuthorization(method, uri.substring(uri.indexOf("/api/"), uri.indexOf("?")), date);
            } else
            {
                authorization = buildHmacAuthorization(method, uri.substring(uri.indexOf("/api/")), date);
            }
            headers.put(contentTypeHeader, "application/json");
            headers.put(authorizationHeader, authorization);
            headers.put(dateHeader, date);
        }
        if (uri.contains("/private"))
        {
            headers.put(contentTypeHeader, "application/json");
            headers.put(authorizationHeader, tokenPrefix + getToken());
        }
        // With neither marker the map is empty and no headers are added.
        return headers;
    }

    private static String buildHmacAuthorization(String httpVerb, String requestUri, String date)
    {
        // The signed text is verb, path and date joined by colons, for example
        // "POST:/api/v1/protected/x:" followed by the date. The header is "CYSHMAC android1:" plus
        // the Base64 of the HMAC, and NO_WRAP keeps it on one header line.
        String signedString = httpVerb + ":" + requestUri + ":" + date;
        return hmacPrefix + clientId + Base64.encodeToString(HmacMd5Utils.hmacMd5(signedString, hmacKey), Base64.NO_WRAP);
    }

    private static String getToken()
    {
        String token = CysPreferences.getToken();
        // A missing token cancels every tracked request and still returns a value: an empty
        // string, so the header is the prefix alone.
        if (token == null)
        {
            HttpUtil.cancelAll();
            token = "";
        }
        return token;
    }
}
