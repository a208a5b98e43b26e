/*
 * Marks a library item as collected or removes the mark, posting to the matching URL for the id.
 * Each call reports to its own pair of view methods. Success comes with the parsed response, and
 * failure with the error and the networkError flag.
 */
package com.garrero.cys.cysapp.ui.toolbox.presenter;

import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.remote.api.ApiUrls;
import com.garrero.cys.cysapp.ui.toolbox.view.TeachingDatabaseDetailsView;

/**
 * 资料库资料：收藏、取消收藏
 */
public class TeachingDatabaseDetailsPresenter extends ToolboxPresenter<TeachingDatabaseDetailsView> {

    public TeachingDatabaseDetailsPresenter(TeachingDatabaseDetailsView view) {
        super(view);
    }

    /**
     * Each call builds a new request, so two quick taps send two posts.
     */
    public void collect(String id) {
        new Request<ResponseBean>(ResponseBean.class) {
            @Override
            void onResult(ResponseBean bean) {
                view.onCollectSuccess(bean);
            }

            @Override
            void onFailed(Throwable error, boolean networkError) {
                view.onCollectError(error, networkError);
            }
        }.post(ApiUrls.getCollectUrl(id));
    }

    public void cancelCollect(String id) {
        new Request<ResponseBean>(ResponseBean.class) {
            @Override
            void onResult(ResponseBean bean) {
                view.onCancelCollectSuccess(bean);
            }

            @Override
            void onFailed(Throwable error, boolean networkError) {
                view.onCancelCollectError(error, networkError);
            }
        }.post(ApiUrls.getCancelCollectUrl(id));
    }
}
