/*
 * View callbacks for a paged category list. TeachingDatabaseListPresenter sends page results and
 * errors either to the refresh pair or to the load-more pair, depending on which call started the
 * request.
 */
package com.garrero.cys.cysapp.ui.toolbox.view;

import com.garrero.cys.cysapp.model.bean.doctor.TeachingDatabaseListBean;

import java.util.List;

public interface TeachingDatabaseListView {
    void showRefreshList(List<TeachingDatabaseListBean.ResultEntity.ContentEntity> content);

    void showRefreshError(Throwable error, boolean networkError);

    void showMoreList(List<TeachingDatabaseListBean.ResultEntity.ContentEntity> content);

    void showLoadMoreError(Throwable error, boolean networkError);
}
