/*
 * Response whose result carries four strings: a url, an icon, a text and a title. toString prints
 * the inherited code and description, then the nested result's own toString.
 */
package com.garrero.cys.cysapp.model.bean.doctor.entity;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

public class ShareFriendBean extends ResponseBean {

    public ResultEntity result;

    @Override
    public String toString() {
        return "ShareFriendBean{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * Fields are public and unannotated, so any mapping relies on the JSON keys matching these
     * names exactly.
     */
    public static class ResultEntity {
        public String url;
        public String icon;
        public String text;
        public String title;

        @Override
        public String toString() {
            return "ResultEntity{" +
                    "url='" + url + '\'' +
                    ", icon='" + icon + '\'' +
                    ", text='" + text + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
