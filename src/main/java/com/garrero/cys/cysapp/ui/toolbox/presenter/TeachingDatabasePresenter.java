/*
 * Fetches the disease category list of the teaching-material library in one unpaged request. On
 * success the content list goes to the view; on failure the view gets the error and a flag telling
 * whether the server answered at all.
 */
package com.garrero.cys.cysapp.ui.toolbox.presenter;

import com.garrero.cys.cysapp.model.bean.doctor.TeachingDatabaseBean;
import com.garrero.cys.cysapp.model.remote.api.ApiUrls;
import com.garrero.cys.cysapp.ui.toolbox.view.TeachingDatabaseView;

/**
 * 患教资料库：疾病分类
 */
public class TeachingDatabasePresenter extends ToolboxPresenter<TeachingDatabaseView> {

    public TeachingDatabasePresenter(TeachingDatabaseView view) {
        super(view);
    }

    public void loadTeachingDatabase() {
        new Request<TeachingDatabaseBean>(TeachingDatabaseBean.class) {
            @Override
            void onResult(TeachingDatabaseBean bean) {
                view.showTeachingDatabase(bean.result.content);
            }

            @Override
            void onFailed(Throwable error, boolean networkError) {
                view.showError(error, networkError);
            }
        }.get(ApiUrls.getCategoriesUrl());
    }
}
