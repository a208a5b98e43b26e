package com.garrero.cys.cysapp.model.net;

import com.android.volley.VolleyError;

/**
 * Result of one request: the parsed bean or the Volley error. ResultCallback implements it.
 */
public interface DataCallback<T> {
    void onSuccess(T result);

    void onError(VolleyError error);
}
