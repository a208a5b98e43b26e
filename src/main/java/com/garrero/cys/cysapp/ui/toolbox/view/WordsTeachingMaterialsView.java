/*
 * Callbacks for WordsTeachingMaterialsPresenter: save replies, image upload progress, upload
 * failure, or the uploaded image.
 */
package com.garrero.cys.cysapp.ui.toolbox.view;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

public interface WordsTeachingMaterialsView {
    void onSaveResult(ResponseBean responseBean);

    void onImageUploadStart();

    void onImageUploadEnd();

    void onImageUploadFailed();

    /* 上传成功，url为图片地址 */
    void insertImage(String url);
}
