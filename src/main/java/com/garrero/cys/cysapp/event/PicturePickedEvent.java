/*
 * Event carrying one string about a picked picture in a public, writable field.
 */
package com.garrero.cys.cysapp.event;

public class PicturePickedEvent {
    public PicturePickedEvent(String value) {
        this.value = value;
    }

    /**
     * Leaves value null until the field is assigned.
     */
    public PicturePickedEvent() {
    }

    public String value;
}
