/*
 * Pass-through xUtils params builder: it uses the URI as given and adds no cache key, SSL factory,
 * signature, headers or body changes. SimpleRequestParams.send uses it for plain GET requests.
 */
package com.garrero.cys.cysapp.model.http;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.app.ParamsBuilder;

public class DefaultParamsBuilder implements ParamsBuilder
{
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
    }
}
