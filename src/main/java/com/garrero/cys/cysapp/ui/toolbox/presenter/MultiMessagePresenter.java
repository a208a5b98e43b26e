/*
 * Sends a group message either to patients or to tag groups through MessageSender, and reports
 * both outcomes to the view via one callback class. Result carries the caller's mode unchanged and
 * a flag saying which view method gets the answer.
 */
package com.garrero.cys.cysapp.ui.toolbox.presenter;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.model.api.request.MessageRequest;
import com.garrero.cys.cysapp.model.api.service.MessageSender;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.ui.toolbox.view.MultiMessageView;

import org.xutils.x;

import java.util.List;
import java.util.Map;

/**
 * 群发：发给患者或发给分组。mode原样交回页面；网络错误按发送失败（code不为2000）交回。
 */
public class MultiMessagePresenter extends ToolboxPresenter<MultiMessageView> {

    private final MessageSender sender = new MessageSender();

    public MultiMessagePresenter(MultiMessageView view) {
        super(view);
    }

    /* recipients为患者id */
    public void sendMessage(Map<String, Object> body, int mode) {
        // The body map goes out as the caller built it; the answer reaches onPatientMessageResult.
        sender.sendToPatients(x.app(), body, new Result(mode, false));
    }

    /* recipients为标签id */
    public void sendMessage(List<MessageRequest.RequestParam> params, int mode) {
        // The answer reaches onGroupMessageResult.
        sender.sendToGroups(x.app(), params, new Result(mode, true));
    }

    private class Result extends ResultCallback<ResponseBean> {
        private final int mode;
        private final boolean groups;

        Result(int mode, boolean groups) {
            this.mode = mode;
            this.groups = groups;
        }

        @Override
        public void onSuccess(ResponseBean response) {
            // A null view drops the answer. Errors pass through here too, so they are dropped the
            // same way.
            if (view == null) {
                return;
            }
            if (groups) {
                view.onGroupMessageResult(response, mode);
            } else {
                view.onPatientMessageResult(response, mode);
            }
        }

        @Override
        public void onError(VolleyError error) {
            ResponseBean failed = new ResponseBean();
            // The error's string form becomes desc, so the view can show it like a server message.
            failed.desc = String.valueOf(error);
            onSuccess(failed);
        }
    }
}
