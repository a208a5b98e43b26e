/*
 * Singleton that builds order endpoint URLs from ApiConfig.ORDER_URL. The list URL always filters
 * by service type and adds a status filter only for a non-zero state.
 */
package com.garrero.cys.cysapp.model.order;

import android.content.Context;

import com.garrero.cys.cysapp.model.net.ApiConfig;

public class OrderUrlProvider
{
    private ApiConfig settings;
    private Context context;

    private static OrderUrlProvider instance;

    public OrderUrlProvider(Context context)
    {
        this.settings = ApiConfig.getInstance(context);
    }

    public static OrderUrlProvider getInstance(Context context)
    {
        // Double-checked creation: the first caller's context builds the instance, and later calls
        // return it whatever context they pass.
        if (instance == null)
        {
            synchronized (OrderUrlProvider.class)
            {
                if (instance == null)
                {
                    instance = new OrderUrlProvider(context);
                }
            }
        }
        return instance;
    }

    public String getCountUrl()
    {
        return ApiConfig.ORDER_URL + "/countnew";
    }

    public String getOrderListUrl(int orderType, int state)
    {
        String url;
        // For example, type 2 with state 0 gives ORDER_URL + "/?service_type=2", and state 3 also
        // appends "&status=3".
        if (state == 0)
        {
            url = ApiConfig.ORDER_URL + "/?service_type=" + orderType;
        } else
        {
            url = ApiConfig.ORDER_URL + "/?service_type=" + orderType
                    + "&status=" + state;
        }
        return url;
    }
}
