/*
 * Event object that carries one int for a click in the group list.
 */
package com.garrero.cys.cysapp.event;

public class GroupClickEvent {
    /**
     * Wraps a single int, which is set only through this constructor or the public field.
     */
    public GroupClickEvent(int value) {
        this.value = value;
    }

    public int value;
}
