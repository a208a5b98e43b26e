/*
 * View callback that receives the server's reply after a link material is saved.
 */
package com.garrero.cys.cysapp.ui.toolbox.view;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

public interface LinkTeachingMaterialsView {
    void onSaveResult(ResponseBean responseBean);
}
