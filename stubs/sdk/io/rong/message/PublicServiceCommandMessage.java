package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud public service command message: a command (such as "entry") for the
 * public service, kept in no conversation.
 */
public class PublicServiceCommandMessage extends MessageContent {
    private String command;

    public void setCommand(String command) {
        this.command = command;
    }
}
