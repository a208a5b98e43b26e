package com.garrero.cys.cysapp.event;

public class StringHolder2 {
    public StringHolder2(String value) {
        this.value = value;
    }

    /**
     * Leaves value null until the field is assigned.
     */
    public StringHolder2() {
    }

    public String value;
}
