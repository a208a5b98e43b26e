/*
 * Params builder for file uploads: every request becomes multipart and carries "CYSTOKEN " plus
 * the stored token in Authorization. It adds no signature, cache key or SSL factory.
 */
package com.garrero.cys.cysapp.model.http;

import com.garrero.cys.cysapp.utils.CysPreferences;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.app.ParamsBuilder;

public class TokenParamsBuilder implements ParamsBuilder
{
    private static final String tokenPrefix = "CYSTOKEN ";
    private static final String authorizationHeader = "Authorization";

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

    @Override
    public void buildParams(RequestParams params)
    {
        params.setMultipart(true);
        // The token is read per request at build time; a null token becomes the text "null"
        // through string concatenation, and nothing is cancelled.
        params.addHeader(authorizationHeader, tokenPrefix + CysPreferences.getToken());
    }
}
