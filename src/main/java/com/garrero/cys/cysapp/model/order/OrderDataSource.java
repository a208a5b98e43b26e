/*
 * Contract for loading order data: a count reported through DataCallback and a filtered list
 * reported through ResponseCallback, each taking a Context for the request.
 */
package com.garrero.cys.cysapp.model.order;

import android.content.Context;

import com.garrero.cys.cysapp.model.net.DataCallback;
import com.garrero.cys.cysapp.model.net.ResponseCallback;

public interface OrderDataSource
{
    void loadOrderCount(Context context, DataCallback callback);

    void loadOrderList(final Context context, final int serviceType, final int status, final ResponseCallback callback);
}
