package com.garrero.cys.cysapp.model.net;

import com.android.volley.VolleyError;

/**
 * Callback for an ApiRequest's parsed result. Subclasses override the hook they need and may call
 * super: onSuccess hands the result on to onResponse and then onResult, onError hands the error on
 * to onFailure.
 */
public class ResultCallback<T> implements DataCallback<T> {

    @Override
    public void onSuccess(T result) {
        onResponse(result);
    }

    public void onResponse(T result) {
        onResult(result);
    }

    public void onResult(T result) {
    }

    @Override
    public void onError(VolleyError error) {
        onFailure(error);
    }

    public void onFailure(VolleyError error) {
    }
}
