/*
 * Saves rich-text teaching materials and uploads their images. Save and update post the same
 * parameter map to different URLs and report the reply through onSaveResult. An image upload is
 * bracketed by onImageUploadStart and onImageUploadEnd, then either inserts the returned
 * resource_url or reports failure.
 */
package com.garrero.cys.cysapp.ui.toolbox.presenter;

import android.content.Context;

import com.garrero.cys.cysapp.model.api.request.MessageRequest;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.entity.UpLoadResult;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.net.RequestCallback;
import com.garrero.cys.cysapp.model.remote.api.ApiUrls;
import com.garrero.cys.cysapp.ui.toolbox.view.WordsTeachingMaterialsView;

import java.util.List;

/**
 * 图文患教资料：上传图片、新建、修改
 */
public class WordsTeachingMaterialsPresenter extends ToolboxPresenter<WordsTeachingMaterialsView> {

    public WordsTeachingMaterialsPresenter(WordsTeachingMaterialsView view) {
        super(view);
    }

    public void saveMaterials(List<MessageRequest.RequestParam> params) {
        save(ApiUrls.getSaveMaterialsUrl(), params);
    }

    public void updateMaterials(List<MessageRequest.RequestParam> params) {
        save(ApiUrls.getUpdateMaterialsUrl(), params);
    }

    /**
     * Failures fall to the empty default onFailed, so onSaveResult is only called for replies with
     * code 2000.
     */
    private void save(String url, List<MessageRequest.RequestParam> params) {
        new Request<ResponseBean>(ResponseBean.class) {
            @Override
            void onResult(ResponseBean bean) {
                view.onSaveResult(bean);
            }
        }.post(url, MessageRequest.toMap(params));
    }

    public void uploadImage(Context context, String path) {
        // A null path fails at once without onImageUploadStart or onImageUploadEnd, so the view
        // must not expect that pair in this case.
        if (path == null) {
            view.onImageUploadFailed();
            return;
        }
        view.onImageUploadStart();
        new DoctorApiImpl().uploadFile(context, path, new RequestCallback<UpLoadResult>() {
            @Override
            public void onSuccess(UpLoadResult result) {
                // This callback is not a Request, so it checks view itself to skip a page
                // destroyed during the upload.
                if (view == null) {
                    return;
                }
                view.onImageUploadEnd();
                if (result.code == 2000) {
                    view.insertImage(result.result.resource_url);
                } else {
                    view.onImageUploadFailed();
                }
            }

            @Override
            public void onFailure(Throwable ex, boolean isOnCallback) {
                if (view != null) {
                    view.onImageUploadEnd();
                    view.onImageUploadFailed();
                }
            }
        });
    }
}
