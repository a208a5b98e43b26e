/*
 * Lists the doctor's own teaching materials with title and summary. setItemListener only forwards
 * to setOnItemActionListener, so either call sets the one listener.
 */
package com.garrero.cys.cysapp.ui.toolbox.adapter;

import com.garrero.cys.cysapp.app.ItemListeners;
import com.garrero.cys.cysapp.model.bean.doctor.PatientEduBean;

/**
 * 我的患教资料
 */
public class TeachingMaterialsAdapter extends TeachingListAdapter<PatientEduBean.ResultEntity.ContentEntity> {

    public void setItemListener(ItemListeners.ItemActionListener<PatientEduBean.ResultEntity.ContentEntity> listener) {
        setOnItemActionListener(listener);
    }

    @Override
    protected String title(PatientEduBean.ResultEntity.ContentEntity item) {
        return item.title;
    }

    @Override
    protected String summary(PatientEduBean.ResultEntity.ContentEntity item) {
        return item.summary;
    }
}
