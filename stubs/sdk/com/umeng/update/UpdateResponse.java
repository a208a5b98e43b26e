package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's UpdateResponse: details of a found update (none is ever found).
 */
public class UpdateResponse {
}
