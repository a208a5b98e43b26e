/*
 * Static entry point for xUtils POST requests. Each call builds RequestParams with a shared params
 * builder (the token builder for uploads, the HMAC builder otherwise), wraps the ResultCallback in
 * a CancelableCallback and hands both to the single RequestManager. Every method returns null
 * without sending when AndroidUtils reports no network, so the caller then gets neither a callback
 * nor a handle.
 */
package com.garrero.cys.cysapp.model.http;

import java.io.File;
import java.util.List;

import com.garrero.cys.cysapp.model.http.ResultCallbackBase.ResultCallback;
import com.garrero.cys.cysapp.utils.AndroidUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class HttpUtil
{

    /**
     * Neither builder has instance fields, so one instance of each serves all requests.
     */
    private static TokenParamsBuilder tokenParams = new TokenParamsBuilder();
    private static HmacParamsBuilder hmacParams = new HmacParamsBuilder();
    public HttpUtil()
    {
    }

    /**
     * 上传文件
     */
    public static Callback.Cancelable uploadFile(final String url, final String path, final String name, final ResultCallback callback)
    {
        Callback.Cancelable c = null;
        if (AndroidUtils.isNetworkAvailable())
        {
            RequestParams mParams = new RequestParams(url, tokenParams, null, null);
            // The file is sent under the field name the caller gives, and the request is tracked,
            // so cancelAll reaches it.
            mParams.addBodyParameter(name, new File(path), null);
            c = getRequestManager().postTracked(mParams, new CancelableCallback(callback));
        }
        return c;
    }

    /**
     * 无参数post提起
     */
    public static Callback.Cancelable post(final String url, final ResultCallback callback)
    {
        Callback.Cancelable c = null;
        if (AndroidUtils.isNetworkAvailable())
        {
            RequestParams mParams = new RequestParams(url, hmacParams, null, null);
            // Unlike the other methods here, this post is untracked, so the cancellations
            // triggered by codes 4007/4008 or a missing token do not stop it.
            c = getRequestManager().postUntracked(mParams, new CancelableCallback<>(callback));
        }
        return c;
    }

    public static Callback.Cancelable postTracked(final String url, final ResultCallback callback)
    {
        Callback.Cancelable c = null;
        if (AndroidUtils.isNetworkAvailable())
        {
            RequestParams mParams = new RequestParams(url, hmacParams, null, null);
            c = getRequestManager().postTracked(mParams, new CancelableCallback(callback));
        }
        return c;
    }

    /**
     * post请求
     */
    public static Callback.Cancelable postWithParams(final String url, final List<Param> items, final ResultCallback callback)
    {
        Callback.Cancelable c = null;
        if (AndroidUtils.isNetworkAvailable())
        {
            RequestParams mParams = new RequestParams(url, hmacParams, null, null);
            for (Param item : items)
            {
                // Keys and values are added in list order; an empty list sends no parameters.
                mParams.addParameter(item.key, item.value);
            }
            c = getRequestManager().postTracked(mParams, new CancelableCallback(callback));

        }
        return c;
    }

    public static void cancelAll()
    {
        getRequestManager().cancelAll();
    }

    public static RequestManager getRequestManager()
    {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the RequestManager is created on the first getRequestManager call, and JVM
     * class initialisation ensures this happens once.
     */
    private static class InstanceHolder
    {
        private static RequestManager instance = new RequestManager();
    }
    public static class Param
    {
        public Param()
        {

        }

        public Param(String k, Object v)
        {
            key = k;
            value = v;
        }

        String key;
        Object value;
    }
}
