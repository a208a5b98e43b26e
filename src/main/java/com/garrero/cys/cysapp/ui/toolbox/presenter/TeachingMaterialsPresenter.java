/*
 * Serves the user's own teaching-material list with paged loading, where the first page replaces
 * the list and later pages are appended. It also sends delete and cancel-favorite requests for
 * single rows. Every request goes through ToolboxPresenter.Request, so replies that arrive after
 * the page is destroyed are dropped.
 */
package com.garrero.cys.cysapp.ui.toolbox.presenter;

import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.PatientEduBean;
import com.garrero.cys.cysapp.model.remote.api.ApiUrls;
import com.garrero.cys.cysapp.ui.toolbox.view.TeachingMaterialsView;

/**
 * 我的患教资料：分页加载、删除、取消收藏
 */
public class TeachingMaterialsPresenter extends ToolboxPresenter<TeachingMaterialsView> {

    public TeachingMaterialsPresenter(TeachingMaterialsView view) {
        super(view);
    }

    public void loadTeachingMaterials(int page, int size) {
        load(page, size, false);
    }

    public void loadMoreTeachingMaterials(int page, int size) {
        load(page, size, true);
    }

    /**
     * more selects appendList and showLoadMoreError instead of showList and showLoadError; page
     * and size are passed through as given.
     */
    private void load(int page, int size, final boolean more) {
        new Request<PatientEduBean>(PatientEduBean.class) {
            @Override
            void onResult(PatientEduBean bean) {
                if (more) {
                    view.appendList(bean.result.content);
                } else {
                    view.showList(bean.result.content);
                }
            }

            @Override
            void onFailed(Throwable error, boolean networkError) {
                if (more) {
                    view.showLoadMoreError(error, networkError);
                } else {
                    view.showLoadError(error, networkError);
                }
            }
        }.get(ApiUrls.getMaterialsUrl(page, size));
    }

    /**
     * position is only carried back to the view so it knows which row the reply is for. No
     * onFailed is overridden here or in cancelCollect, so a failed request reaches the empty
     * default and the view gets no call.
     */
    public void delete(String id, final int position) {
        new Request<ResponseBean>(ResponseBean.class) {
            @Override
            void onResult(ResponseBean bean) {
                view.onDeleteResult(bean, position);
            }
        }.post(ApiUrls.getDeleteUrl(id));
    }

    public void cancelCollect(String id, final int position) {
        new Request<ResponseBean>(ResponseBean.class) {
            @Override
            void onResult(ResponseBean bean) {
                view.onCancelCollectResult(bean, position);
            }
        }.post(ApiUrls.getCancelCollectUrl(id));
    }
}
