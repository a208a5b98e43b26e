package com.garrero.cys.cysapp.model.net;

import com.garrero.cys.cysapp.model.http.ResultCallbackBase;

/**
 * Callback of an xUtils request (file upload). onError hands the error on to onFailure.
 */
public class RequestCallback<T> implements ResultCallbackBase.ResultCallback<T> {

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        onFailure(ex, isOnCallback);
    }

    public void onFailure(Throwable ex, boolean isOnCallback) {
    }
}
