/*
 * Loads order counts and lists through Volley ApiRequest subclasses, with URLs from the
 * OrderUrlProvider singleton. The count is parsed with the request's Gson and the list with its
 * objectMapper, then handed to the caller's callback. Volley errors are forwarded unchanged.
 */
package com.garrero.cys.cysapp.model.order;

import android.content.Context;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.model.bean.order.response.OrderListResult;
import com.garrero.cys.cysapp.model.bean.order.response.OrderMessage;
import com.garrero.cys.cysapp.model.net.ApiRequest;
import com.garrero.cys.cysapp.model.net.DataCallback;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;

import java.io.IOException;

public class OrderRepository implements OrderDataSource
{

    /**
     * 加载订单统计
     */
    @Override
    public void loadOrderCount(Context context, final DataCallback callback)
    {

        ApiRequest apiRequest = new ApiRequest(context)
        {
            @Override
            public void onResponse(String jsonString)
            {
                OrderMessage orderMessage = gson.fromJson(jsonString, OrderMessage.class);
                // A body that Gson parses to null, such as an empty string, calls neither
                // onSuccess nor onError.
                if (orderMessage != null)
                {
                    callback.onSuccess(orderMessage);
                }
            }

            @Override
            public void onError(VolleyError volleyError)
            {
                callback.onError(volleyError);
            }
        };
        apiRequest.send(OrderUrlProvider.getInstance(context).getCountUrl());
    }

    @Override
    public void loadOrderList(final Context context, final int ordertype, final int status, final ResponseCallback callback)
    {

        ApiRequest apiRequest = new ApiRequest(context)
        {
            @Override
            public void onResponse(String jsonString)
            {
                try
                {

                    OrderListResult orderListResult = objectMapper.readValue(jsonString, OrderListResult.class);
                    callback.onSuccess(orderListResult);
                } catch (IOException e)
                {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError)
            {
                callback.onError(volleyError);
            }
        };
        // ordertype becomes the service_type value; a status of 0 leaves the status filter out.
        apiRequest.send(OrderUrlProvider.getInstance(context).getOrderListUrl(ordertype, status));
    }
}
