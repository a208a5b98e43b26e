/*
 * Keeps the set of in-flight tracked callbacks so requests can be cancelled in bulk or by tag.
 * postTracked adds a callback and the callback's onFinished calls untrack to remove it. Every
 * access to the set is synchronized on the set itself.
 */
package com.garrero.cys.cysapp.model.http;

import java.util.HashSet;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RequestManager
{
    private final Set<CancelableCallback> requests = new HashSet<>();

    /**
     * 以post方式访问网络, 并跟踪callback
     */
    public Callback.Cancelable postTracked(RequestParams params, CancelableCallback callback)
    {
        Callback.Cancelable c = x.http().post(params, callback);
        // The handle exists only after post returns, so the callback receives it here; a cancel on
        // the callback before this line cannot reach the request.
        callback.setCancelable(c);
        synchronized (requests)
        {
            requests.add(callback);
        }
        return c;
    }

    /**
     * Posts without tracking: cancelAll and cancelByTag do not reach this request.
     */
    public Callback.Cancelable postUntracked(RequestParams params, CancelableCallback callback)
    {
        return x.http().post(params, callback);
    }

    /**
     * Entries stay in the set after cancelling, until their request finishes (untrack).
     */
    public void cancelAll()
    {
        synchronized (requests)
        {
            for (CancelableCallback req : requests)
            {
                if (req.getCancelable() != null && !req.getCancelable().isCancelled())
                {
                    req.getCancelable().cancel();
                }
            }
        }
    }

    public void cancelByTag(Object tag)
    {
        synchronized (requests)
        {
            for (CancelableCallback req : requests)
            {
                // The tag must be non-null; matching uses tag.equals, so requests without a tag
                // never match.
                if (tag.equals(req.getTag()) && req.getCancelable() != null)
                {
                    req.getCancelable().cancel();
                }
            }
        }
    }

    public void untrack(CancelableCallback callback)
    {
        synchronized (requests)
        {
            requests.remove(callback);
        }
    }
}
