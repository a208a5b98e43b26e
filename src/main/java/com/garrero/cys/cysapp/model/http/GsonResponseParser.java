/*
 * Parses every xUtils response body with a Gson that uses StringTypeAdapter for String fields,
 * after logging the raw text and its JSON form.
 */
package com.garrero.cys.cysapp.model.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.utils.Logger;
import com.garrero.cys.cysapp.utils.dialog.StringTypeAdapter;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class GsonResponseParser implements ResponseParser
{
    private final String tag = getClass().getSimpleName();

    @Override
    public void checkResponse(UriRequest request) throws Throwable
    {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable
    {
        Logger.infoWithTag(tag, result);
        Logger.logJson(result);
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(String.class, new StringTypeAdapter());
        Gson gson = builder.create();
        // The body is parsed twice: first as a ResponseBean only to read its code, then into the
        // requested class. A code of 4007 or 4008 cancels every tracked request, but the parsed
        // result is still returned for this call.
        ResponseBean bean = gson.fromJson(result, ResponseBean.class);
        if (bean != null && (bean.code == 4007 || bean.code == 4008))
        {
            HttpUtil.cancelAll();
        }

        return gson.fromJson(result, resultClass);
    }
}
