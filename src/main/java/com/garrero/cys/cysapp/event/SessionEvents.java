/*
 * Groups session event types; its nested class is posted as a marker with no data.
 */
package com.garrero.cys.cysapp.event;

public class SessionEvents {
    /**
     * Has no fields. Being static, it needs no SessionEvents instance.
     */
    // Forced logout: the server rejected the session token.
    public static class ForceLogoutEvent {}
}
