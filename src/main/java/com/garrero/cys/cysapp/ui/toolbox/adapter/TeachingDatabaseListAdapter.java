/*
 * Lists the materials in one library category, showing each title and, as the summary, the
 * collection label followed by its collection count.
 */
package com.garrero.cys.cysapp.ui.toolbox.adapter;

import com.garrero.cys.cysapp.model.bean.doctor.TeachingDatabaseListBean;

/**
 * 资料库某一分类下的资料
 */
public class TeachingDatabaseListAdapter extends TeachingListAdapter<TeachingDatabaseListBean.ResultEntity.ContentEntity> {

    @Override
    protected String title(TeachingDatabaseListBean.ResultEntity.ContentEntity item) {
        return item.title;
    }

    @Override
    protected String summary(TeachingDatabaseListBean.ResultEntity.ContentEntity item) {
        return "收藏 " + item.collectionNum;
    }
}
