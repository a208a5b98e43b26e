/*
 * RequestParams subclass whose static send issues a plain GET and reports the redirect target
 * instead of the response body. The RedirectHandler hands the Location header to the caller's
 * onSuccess and then returns params for that location, so xUtils follows it. Errors are logged
 * when they are HttpException.
 */
package com.garrero.cys.cysapp.model.http;

import com.garrero.cys.cysapp.model.http.ResultCallbackBase.ResultCallback;
import com.garrero.cys.cysapp.utils.Logger;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.http.app.ParamsBuilder;
import org.xutils.http.app.RedirectHandler;
import org.xutils.http.request.UriRequest;
import org.xutils.x;

public class SimpleRequestParams extends RequestParams
{
    public SimpleRequestParams(String uri)
    {
        super(uri);
    }

    public SimpleRequestParams(String uri, ParamsBuilder builder, String[] signs, String[] cacheKeys)
    {
        super(uri, builder, signs, cacheKeys);
    }

    public static void send(String uri, final ResultCallback<String> callback)
    {
        // DefaultParamsBuilder adds nothing, so this GET carries no token or HMAC signature.
        ParamsBuilder builder = new DefaultParamsBuilder();
        SimpleRequestParams params = new SimpleRequestParams(uri, builder, null, null);
        // onSuccess fires while the redirect response is handled, before the new location is
        // fetched, so the caller gets the target even if that later fetch fails.
        params.setRedirectHandler(new RedirectHandler()
        {
            @Override
            public RequestParams getRedirectParams(UriRequest uriRequest)
            {
                callback.onSuccess(uriRequest.getResponseHeader("Location"));
                return new RequestParams(uriRequest.getResponseHeader("Location"));
            }
        });
        // The body is ignored here, so a response without a redirect never reaches callback.onSuccess;
        // a failed request reaches callback.onError.
        x.http().get(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // Only HttpException is logged; every error goes on to the caller.
                if (ex instanceof HttpException)
                { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Logger.info(httpEx);
                }
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });
    }
}
