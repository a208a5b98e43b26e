/*
 * Groups two message payloads: a plain text message and an image-text message with title, image
 * URL, content and link. The outer class holds no state.
 */
package com.garrero.cys.cysapp.model.bean.doctor;

import com.google.gson.annotations.SerializedName;

public class TextMsgOrImgTextMsg {

    public static class TextMsg {
        /**
         * text : ssssss
         */
        @SerializedName("text")
        public String text;

        /**
         * Stores the given content under the "text" key, so serializing new TextMsg("hi") gives
         * {"text":"hi"}.
         */
        public TextMsg(String content) {
            this.text = content;
        }

        public TextMsg(){}

    }
    public static class ImgTxtMsg {
        /**
         * title : 图文消息001
         * content : ssssss
         */
        @SerializedName("title")
        public String title;
        @SerializedName("image_url")
        public String imageUrl;
        @SerializedName("content")
        public String content;
        @SerializedName("url")
        public String url;
    }
}
