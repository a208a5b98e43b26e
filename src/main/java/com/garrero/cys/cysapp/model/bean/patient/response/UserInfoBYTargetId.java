/*
 * Reply with the id, name and icon URL of one IM user; its ResultEntity is also used by
 * IMGroupInfo for a group's owner and patient.
 */
package com.garrero.cys.cysapp.model.bean.patient.response;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

/**
 * The person behind an IM id.
 */
public class UserInfoBYTargetId extends ResponseBean {

    /**
     * Null unless the reply fills it.
     */
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String id;
        private String name;
        private String icon_url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon_url() {
            return icon_url;
        }
    }
}
