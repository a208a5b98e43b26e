package com.garrero.cys.cysapp.event;

public class Holder {
    /**
     * Has no fields. Being static, it needs no Holder instance.
     */
    // Forced logout: the server rejected the session token.
    public static class TickEvent {}
}
