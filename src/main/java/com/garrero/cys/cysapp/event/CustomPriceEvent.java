/*
 * Event carrying one or two strings for a custom price, held in public fields that receivers read
 * and may overwrite.
 */
package com.garrero.cys.cysapp.event;

public class CustomPriceEvent {
    /**
     * The one-argument form leaves second null.
     */
    public CustomPriceEvent(String first) {
        this.first = first;
    }

    public CustomPriceEvent(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String first;
    public String second;
}
