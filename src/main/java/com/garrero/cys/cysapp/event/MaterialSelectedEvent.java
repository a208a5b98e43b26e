/*
 * Carries one teaching-material content entry; the constructor stores the reference itself, so
 * both screens share the same object.
 */
package com.garrero.cys.cysapp.event;

import com.garrero.cys.cysapp.model.bean.doctor.PatientEduBean;

/**
 * A teaching material picked for a mass message. Posted sticky by MTeachingMaterialsDetailsWebActivity
 * and read by MultiMessagePublishPatientsActivity.
 */
public class MaterialSelectedEvent {
    public MaterialSelectedEvent(PatientEduBean.ResultEntity.ContentEntity content) {
        this.content = content;
    }

    public PatientEduBean.ResultEntity.ContentEntity content;
}
