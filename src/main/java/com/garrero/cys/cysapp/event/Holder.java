package com.garrero.cys.cysapp.event;

public class Holder {
    /**
     * Has no fields. Being static, it needs no Holder instance.
     */
    public static class TickEvent {}
}
