/*
 * Adapts a project ResultCallback to xUtils' typed, cancellable callback. Success and error pass
 * straight through to the wrapped callback, and cancel reaches the xUtils handle that
 * RequestManager.postTracked stores here. When the request finishes, the wrapper resets its flag
 * and removes itself from the shared RequestManager set.
 */
package com.garrero.cys.cysapp.model.http;

import com.garrero.cys.cysapp.model.http.ResultCallbackBase.ResultCallback;

import org.xutils.common.Callback;
import org.xutils.common.util.ParameterizedTypeUtil;

import java.lang.reflect.Type;

public class CancelableCallback<T> implements Callback.Cancelable, Callback.TypedCallback<T>
{
    private ResultCallback callback;
    private Callback.Cancelable cancelable;
    private Object tag;
    /**
     * Set by cancel and cleared in onFinished; isCancelled reports this flag rather than the
     * handle's own state.
     */
    private boolean cancelled = false;

    public CancelableCallback(ResultCallback callback)
    {
        this.callback = callback;
    }

    /**
     * The type xUtils parses the answer into: the wrapped callback's type argument (xUtils cannot
     * read it from this class's own T).
     */
    @Override
    public Type getLoadType()
    {
        return ParameterizedTypeUtil.getParameterizedType(callback.getClass(), ResultCallback.class, 0);
    }

    public Callback.Cancelable getCancelable()
    {
        return cancelable;
    }

    public void setCancelable(Callback.Cancelable cancelable)
    {
        this.cancelable = cancelable;
    }

    @Override
    public void onSuccess(T result)
    {
        callback.onSuccess(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback)
    {
        callback.onError(ex, isOnCallback);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex)
    {
    }

    @Override
    public void onFinished()
    {
        cancelled = false;
        HttpUtil.getRequestManager().untrack(this);
    }

    public Object getTag()
    {
        return tag;
    }

    public void setTag(Object tag)
    {
        this.tag = tag;
    }

    @Override
    public void cancel()
    {
        // The flag is set before the handle check, so a cancel that arrives before setCancelable
        // has been called still shows in isCancelled.
        cancelled = true;
        if (cancelable != null)
        {
            cancelable.cancel();
        }
    }

    @Override
    public boolean isCancelled()
    {
        return cancelled;
    }
}
