/*
 * Receives the reply to a message sent to patients or to a group, together with its mode.
 */
package com.garrero.cys.cysapp.ui.toolbox.view;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

/**
 * mode: 0 文字消息，1 图文消息
 */
public interface MultiMessageView {
    void onPatientMessageResult(ResponseBean response, int mode);

    void onGroupMessageResult(ResponseBean response, int mode);
}
