/*
 * Base for the toolbox presenters. Subclasses create anonymous Request objects whose callbacks
 * call straight into the view field, and onDestroy clears that field so late replies stop short of
 * a destroyed page.
 */
package com.garrero.cys.cysapp.ui.toolbox.presenter;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.app.BasePresenter;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.net.ApiRequest;

import org.xutils.x;

/**
 * 工具箱页面的Presenter：持有页面直到页面销毁。一次请求的回答按类型解析，code为2000时交给onResult，
 * 其他回答和网络错误交给onFailed；页面销毁后到达的回答被丢弃。
 */
public abstract class ToolboxPresenter<V> extends BasePresenter {

    protected V view;

    protected ToolboxPresenter(V view) {
        this.view = view;
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    /**
     * Request is an inner class, so its callbacks read the presenter's view when the reply
     * arrives, not when the request was made.
     */
    abstract class Request<T extends ResponseBean> extends ApiRequest {
        private final Class<T> type;

        Request(Class<T> type) {
            super(x.app());
            this.type = type;
        }

        @Override
        public void onResponse(String response) {
            T bean = jsonParser.parse(response, type);
            if (view == null) {
                return;
            }
            if (bean != null && bean.code == 2000) {
                onResult(bean);
            } else {
                // A reply that parses to null yields an Exception holding the raw response text;
                // any code other than 2000 yields one holding bean.desc.
                onFailed(new Exception(bean == null ? response : bean.desc), false);
            }
        }

        @Override
        public void onError(VolleyError error) {
            if (view != null) {
                onFailed(error, true);
            }
        }

        abstract void onResult(T bean);

        /**
         * Empty by default, so a subclass that overrides only onResult ignores failures.
         */
        void onFailed(Throwable error, boolean networkError) {
        }
    }
}
