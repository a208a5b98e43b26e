package io.rong.message;

import io.rong.imkit.model.ProviderTag;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud text message: the message that the chat input sends.
 */
@ProviderTag
public class TextMessage extends MessageContent {
    private String content;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    @Override
    public String getSummary() {
        return content;
    }
}
