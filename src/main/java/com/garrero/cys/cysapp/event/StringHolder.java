/*
 * Mutable holder of one string; the no-argument constructor leaves it null.
 */
package com.garrero.cys.cysapp.event;

public class StringHolder {
    public StringHolder() {
    }

    public StringHolder(String value) {
        this.value = value;
    }

    public String value;
}
