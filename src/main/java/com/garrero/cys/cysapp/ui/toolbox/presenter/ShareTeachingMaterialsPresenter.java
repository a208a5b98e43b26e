/*
 * Fetches share content for one article and hands it, with the chosen share target, to the view.
 */
package com.garrero.cys.cysapp.ui.toolbox.presenter;

import com.garrero.cys.cysapp.model.bean.doctor.entity.ShareFriendBean;
import com.garrero.cys.cysapp.model.remote.api.ApiUrls;
import com.garrero.cys.cysapp.ui.toolbox.view.ShareTeachingMaterialsView;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享患教资料：取得分享的标题、文字、图标和链接
 */
public class ShareTeachingMaterialsPresenter extends ToolboxPresenter<ShareTeachingMaterialsView> {

    public ShareTeachingMaterialsPresenter(ShareTeachingMaterialsView view) {
        super(view);
    }

    /**
     * media is not sent to the server; it is final so the callback can pass it back with the
     * result.
     */
    public void loadShareInfo(String articleId, final SHARE_MEDIA media) {
        new Request<ShareFriendBean>(ShareFriendBean.class) {
            @Override
            void onResult(ShareFriendBean bean) {
                view.showShareInfo(bean, media);
            }

            @Override
            void onFailed(Throwable error, boolean networkError) {
                // Only the error goes to the view; the networkError flag is not passed on.
                view.showError(error);
            }
        }.get(ApiUrls.getShareUrl(articleId));
    }
}
