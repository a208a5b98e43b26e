package com.garrero.cys.cysapp.event;

public class ChimeEvents {

    /**
     * Has no fields. Being static, it needs no ChimeEvents instance.
     */
    // Voice/quiet-mode notification setting changed.
    public static class ChimeEvent {}
}
