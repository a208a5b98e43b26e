/*
 * Marker interface whose nested ResultCallback receives either a parsed result or an error from
 * CancelableCallback.
 */
package com.garrero.cys.cysapp.model.http;

public interface ResultCallbackBase
{
    interface ResultCallback<ResultType> extends ResultCallbackBase
    {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);
    }
}
