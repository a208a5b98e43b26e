/*
 * The summary is a fixed prefix plus the title, or the prefix alone when the title is null.
 */
package io.rong.message;

import io.rong.imkit.model.ProviderTag;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud rich content (image and text link) message.
 */
@ProviderTag
public class RichContentMessage extends MessageContent {
    private String title;
    private String content;
    private String url;
    private String imgUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String getSummary() {
        return "[图文] " + (title == null ? "" : title);
    }
}
