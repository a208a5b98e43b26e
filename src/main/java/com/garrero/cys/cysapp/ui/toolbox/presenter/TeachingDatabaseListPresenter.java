/*
 * Loads one page of teaching materials for a disease category from the library URL and hands that
 * page's content list to the view. Refresh and load-more share one request path. A flag fixed when
 * the request starts decides which pair of view callbacks, list or error, gets the outcome.
 */
package com.garrero.cys.cysapp.ui.toolbox.presenter;

import com.garrero.cys.cysapp.model.bean.doctor.TeachingDatabaseListBean;
import com.garrero.cys.cysapp.model.remote.api.ApiUrls;
import com.garrero.cys.cysapp.ui.toolbox.view.TeachingDatabaseListView;

/**
 * 资料库某一疾病分类下的资料，分页
 */
public class TeachingDatabaseListPresenter extends ToolboxPresenter<TeachingDatabaseListView> {

    public TeachingDatabaseListPresenter(TeachingDatabaseListView view) {
        super(view);
    }

    public void refreshList(String sickCategoryId, int page, int size) {
        load(sickCategoryId, page, size, false);
    }

    public void loadMoreList(String sickCategoryId, int page, int size) {
        load(sickCategoryId, page, size, true);
    }

    /**
     * page and size go unchanged into ApiUrls.getLibraryUrl; the presenter keeps no page counter,
     * so the caller tracks which page comes next.
     */
    private void load(String sickCategoryId, int page, int size, final boolean more) {
        new Request<TeachingDatabaseListBean>(TeachingDatabaseListBean.class) {
            @Override
            void onResult(TeachingDatabaseListBean bean) {
                if (more) {
                    view.showMoreList(bean.result.content);
                } else {
                    view.showRefreshList(bean.result.content);
                }
            }

            @Override
            void onFailed(Throwable error, boolean networkError) {
                if (more) {
                    view.showLoadMoreError(error, networkError);
                } else {
                    view.showRefreshError(error, networkError);
                }
            }
        }.get(ApiUrls.getLibraryUrl(sickCategoryId, page, size));
    }
}
