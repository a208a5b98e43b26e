package com.garrero.cys.cysapp.event;

public class IntEventHolder {
    /**
     * Wraps a single int, which is set only through this constructor or the public field.
     */
    public IntEventHolder(int value) {
        this.value = value;
    }

    public int value;
}
