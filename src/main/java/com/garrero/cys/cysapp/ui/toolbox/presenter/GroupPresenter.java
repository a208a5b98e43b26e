/*
 * Loads each tag with its patient count and hands the result list to a GroupsView.
 */
package com.garrero.cys.cysapp.ui.toolbox.presenter;

import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorTagsPatientCountBean;
import com.garrero.cys.cysapp.model.net.patient.TagUrls;
import com.garrero.cys.cysapp.ui.toolbox.view.GroupsView;

import org.xutils.x;

/**
 * 我的分组：每个标签及其患者数
 */
public class GroupPresenter extends ToolboxPresenter<GroupsView> {

    public GroupPresenter() {
        super(null);
    }

    public void loadGroups(GroupsView groupsView) {
        // The constructor passes no view, so the view is set on each call; the result goes to the
        // view given most recently.
        view = groupsView;
        new Request<DoctorTagsPatientCountBean>(DoctorTagsPatientCountBean.class) {
            @Override
            void onResult(DoctorTagsPatientCountBean bean) {
                view.showGroups(bean.result);
            }
        }.get(TagUrls.getInstance(x.app()).buildTagPatientCountUrl());
    }
}
