/*
 * Lists the material library's disease categories by name. summary returns an empty string, so
 * each row's summary line shows nothing.
 */
package com.garrero.cys.cysapp.ui.toolbox.adapter;

import com.garrero.cys.cysapp.model.bean.doctor.TeachingDatabaseBean;

/**
 * 资料库疾病分类
 */
public class TeachingDatabaseAdapter extends TeachingListAdapter<TeachingDatabaseBean.ResultEntity.ContentEntity> {

    @Override
    protected String title(TeachingDatabaseBean.ResultEntity.ContentEntity item) {
        return item.name;
    }

    @Override
    protected String summary(TeachingDatabaseBean.ResultEntity.ContentEntity item) {
        return "";
    }
}
