/*
 * Receives the user's materials from TeachingMaterialsPresenter. showList replaces the list with
 * the first page and appendList adds a later page. The delete and cancel-favorite replies arrive
 * together with their row.
 */
package com.garrero.cys.cysapp.ui.toolbox.view;

import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.PatientEduBean;

import java.util.List;

/**
 * position: 列表中被删除或取消收藏的那一行
 */
public interface TeachingMaterialsView {
    void showList(List<PatientEduBean.ResultEntity.ContentEntity> list);

    void showLoadError(Throwable e, boolean networkError);

    void appendList(List<PatientEduBean.ResultEntity.ContentEntity> list);

    void showLoadMoreError(Throwable e, boolean networkError);

    void onDeleteResult(ResponseBean result, int position);

    void onCancelCollectResult(ResponseBean result, int position);
}
