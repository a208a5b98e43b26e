/*
 * View callback that receives the doctor's tag groups with their patient counts.
 */
package com.garrero.cys.cysapp.ui.toolbox.view;

import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorTagsPatientCountBean;

import java.util.List;

public interface GroupsView {
    void showGroups(List<DoctorTagsPatientCountBean.ResultEntity> results);
}
