/*
 * Receives the disease category list from TeachingDatabasePresenter, or the error with its network
 * flag.
 */
package com.garrero.cys.cysapp.ui.toolbox.view;

import com.garrero.cys.cysapp.model.bean.doctor.TeachingDatabaseBean;

import java.util.List;

public interface TeachingDatabaseView {
    void showTeachingDatabase(List<TeachingDatabaseBean.ResultEntity.ContentEntity> content);

    void showError(Throwable error, boolean networkError);
}
