/*
 * Holds one sent group message for the record: recipient names, the plain text, two int markers
 * for the recipient kind and the message kind, and a public image-text field. Only the names and
 * the text have getters; the two int markers are set here but never read back.
 */
package com.garrero.cys.cysapp.model.bean.toolbox.bean;

import com.garrero.cys.cysapp.model.bean.doctor.TextMsgOrImgTextMsg;

import java.util.List;

/**
 * One sent group message as kept in the message record: the recipients' names and the text, or
 * the image-text message.
 */
public class MultiMessageBean {

    private List<String> names;
    private String message;
    /**
     * Set by the caller; no getter exists for this or textMsgOrImgTxtMsg.
     */
    private int patientsOrGroupsType;
    private int textMsgOrImgTxtMsg;
    public ImgTxtMsg imgTxtMsg;

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPatientsOrGroupsType(int patientsOrGroupsType) {
        this.patientsOrGroupsType = patientsOrGroupsType;
    }

    public void setTextMsgOrImgTxtMsg(int textMsgOrImgTxtMsg) {
        this.textMsgOrImgTxtMsg = textMsgOrImgTxtMsg;
    }

    /**
     * Adds no members; it only gives the inherited image-text type a name nested in this bean.
     */
    public static class ImgTxtMsg extends TextMsgOrImgTextMsg.ImgTxtMsg {
    }
}
