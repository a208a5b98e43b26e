/*
 * Wraps one Volley string request. get and post store the method, the URL and an optional JSON
 * body on the object, then execute builds a StringRequest and adds it to the one shared queue.
 * Headers are built for each request from the method name and the request URL, and bodies are
 * UTF-8 JSON. Every successful body is first checked for the two session-rejection codes, which
 * cancel every queued request and post a forced-logout event before the subclass sees the text.
 * The static parsers are shared by all requests.
 */
package com.garrero.cys.cysapp.model.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrero.cys.cysapp.event.SessionEvents;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.http.HmacParamsBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * One Volley request to the server. Callers subclass it anonymously, override onResponse (or
 * onSuccess) and onError, then send it with get/post/postParams/send. Bodies are JSON; the headers
 * come from HmacParamsBuilder ("/protected": HMAC signature, "/private": login token).
 */
public abstract class ApiRequest {

    /**
     * Created on first use and kept for the life of the process; getRequestQueue is synchronized
     * so two threads cannot build two queues.
     */
    private static RequestQueue requestQueue;

    /**
     * Shared by all requests. Keys a bean does not declare are ignored.
     */
    protected static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    /**
     * mapper is the same instance as objectMapper, not a second configuration.
     */
    protected static final ObjectMapper mapper = objectMapper;
    protected static final JsonParser jsonParser = new JsonParser();
    protected static final Gson gson = new Gson();

    private final Context context;
    private int method = Request.Method.GET;
    private String url;
    private String body;

    public ApiRequest(Context context) {
        // Only the application context is kept, so a request that outlives its screen does not
        // hold on to that screen.
        this.context = context.getApplicationContext();
    }

    /**
     * The app's single request queue.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Drops every request in the queue, so no further answer arrives (as HttpUtil.cancelAll does
     * for xUtils).
     */
    public static void cancelAll(Context context) {
        getRequestQueue(context).cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Matching every request cancels the whole queue, including requests sent by other
                // objects; Volley then delivers neither response nor error to any of them.
                return true;
            }
        });
    }

    public void get(String url) {
        request(Request.Method.GET, url, null);
    }

    public void post(String url) {
        request(Request.Method.POST, url, null);
    }

    public void post(String url, Map<String, Object> params) {
        request(Request.Method.POST, url, params);
    }

    public void postParams(String url, Map<String, Object> params) {
        // Same as post(url, params); the body is the params map serialized as JSON.
        post(url, params);
    }

    public void send(String url) {
        get(url);
    }

    /**
     * Sends the request last set up on this object again; does nothing if none was.
     */
    public void execute() {
        // An object that has never been sent has no URL, so execute does nothing until get or post
        // has run at least once.
        if (url == null) {
            return;
        }
        // Only the name passed to header building; request only ever sets GET or POST.
        final String methodName = method == Request.Method.POST ? "POST" : "GET";
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsed only to read the code; a body that is not a JSON object gives null and
                // skips the check.
                ResponseBean bean = jsonParser.parse(response, ResponseBean.class);
                // Same codes on which the xUtils GsonResponseParser drops every request: drop them
                // here too, so one rejected session gives one forced logout.
                if (bean != null && (bean.code == 4007 || bean.code == 4008)) {
                    cancelAll(context);
                    EventBus.getDefault().post(new SessionEvents.ForceLogoutEvent());
                }
                // The subclass always receives the raw body, even right after a forced logout was
                // posted.
                ApiRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Built for each request from the method name and Volley's URL for it, so any
                // query string is included.
                Map<String, String> headers = HmacParamsBuilder.buildHeaders(methodName, getUrl());
                // Volley sets the Content-Type itself from getBodyContentType.
                headers.remove("Content-Type");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // GET requests send no body, and neither does a POST without params.
                return body == null ? null : body.getBytes(Charset.forName("UTF-8"));
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decoded as UTF-8 whatever charset the response headers declare, unlike Volley's
                // stock StringRequest.
                return Response.success(new String(response.data, Charset.forName("UTF-8")),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Responses are never stored in or served from Volley's cache.
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }

    private void request(int method, String url, Map<String, Object> params) {
        this.method = method;
        this.url = url;
        try {
            // If serialization fails, onError runs and nothing is added to the queue.
            this.body = params == null ? null : objectMapper.writeValueAsString(params);
        } catch (JsonProcessingException e) {
            onError(new VolleyError(e));
            return;
        }
        execute();
    }

    /**
     * The response body as text. By default it goes to onSuccess.
     */
    public void onResponse(String response) {
        onSuccess(response);
    }

    public void onSuccess(String response) {
    }

    /**
     * Receives network failures and HTTP error statuses from Volley, and JSON serialization
     * failures from request.
     */
    public abstract void onError(VolleyError error);

    /**
     * Gson parsing that gives null for a body that is not the expected JSON.
     */
    public static class JsonParser {
        private final Gson gson = new Gson();

        public <T> T parse(String json, Class<T> type) {
            try {
                // Gson can also return null without throwing, for example on an empty body, so
                // callers must check for null either way.
                return gson.fromJson(json, type);
            } catch (JsonParseException e) {
                return null;
            }
        }
    }
}
