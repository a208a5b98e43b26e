/*
 * Data-layer callback whose two hooks do nothing until a subclass overrides the one it needs.
 */
package com.garrero.cys.cysapp.model.data;

/**
 * 数据层回调，按需重写
 */
public class ResultCallback<T> {

    public void onSuccess(T result) {
    }

    public void onFailure(Exception e) {
    }
}
