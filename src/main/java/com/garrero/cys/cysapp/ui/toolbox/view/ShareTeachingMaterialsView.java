/*
 * View callbacks for sharing a material: the share details for the chosen platform, or the error.
 */
package com.garrero.cys.cysapp.ui.toolbox.view;

import com.garrero.cys.cysapp.model.bean.doctor.entity.ShareFriendBean;
import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ShareTeachingMaterialsView {
    void showShareInfo(ShareFriendBean friendBean, SHARE_MEDIA media);

    void showError(Throwable error);
}
