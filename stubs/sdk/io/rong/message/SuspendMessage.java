package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud customer service suspend command: it tells the server the customer
 * service conversation was left, and is kept in no conversation.
 */
public class SuspendMessage extends MessageContent {
}
