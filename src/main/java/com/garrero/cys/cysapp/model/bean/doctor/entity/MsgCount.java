/*
 * Reply with an unread count in result; getCode exposes the inherited code field.
 */
package com.garrero.cys.cysapp.model.bean.doctor.entity;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

/**
 * Number of unread messages.
 */
public class MsgCount extends ResponseBean {

    private ResultEntity result;

    public int getCode() {
        return code;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * An int, so a missing count reads as 0.
         */
        private int count;

        public int getCount() {
            return count;
        }
    }
}
