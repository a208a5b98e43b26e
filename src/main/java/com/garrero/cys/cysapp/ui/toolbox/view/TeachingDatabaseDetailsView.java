/*
 * View callbacks for collecting a library material as a favorite and for cancelling it, each with
 * a success path and an error path.
 */
package com.garrero.cys.cysapp.ui.toolbox.view;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

/**
 * networkError: true 表示请求没有得到服务器的回答
 */
public interface TeachingDatabaseDetailsView {
    void onCollectSuccess(ResponseBean result);

    void onCollectError(Throwable error, boolean networkError);

    void onCancelCollectSuccess(ResponseBean result);

    void onCancelCollectError(Throwable error, boolean networkError);
}
