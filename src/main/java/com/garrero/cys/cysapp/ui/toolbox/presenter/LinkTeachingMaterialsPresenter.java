/*
 * Saves linked teaching materials. The request params are turned into a map by
 * MessageRequest.toMap and posted to the save URL, and the parsed response goes to onSaveResult.
 */
package com.garrero.cys.cysapp.ui.toolbox.presenter;

import com.garrero.cys.cysapp.model.api.request.MessageRequest;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.remote.api.ApiUrls;
import com.garrero.cys.cysapp.ui.toolbox.view.LinkTeachingMaterialsView;

import java.util.List;

/**
 * 链接患教资料：新建
 */
public class LinkTeachingMaterialsPresenter extends ToolboxPresenter<LinkTeachingMaterialsView> {

    public LinkTeachingMaterialsPresenter(LinkTeachingMaterialsView view) {
        super(view);
    }

    public void saveMaterials(List<MessageRequest.RequestParam> params) {
        // No onFailed override here, so failure handling is left to Request.
        new Request<ResponseBean>(ResponseBean.class) {
            @Override
            void onResult(ResponseBean bean) {
                view.onSaveResult(bean);
            }
        }.post(ApiUrls.getSaveMaterialsUrl(), MessageRequest.toMap(params));
    }
}
