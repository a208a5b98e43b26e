/*
 * Groups the voice-setting marker event, which carries no data.
 */
package com.garrero.cys.cysapp.event;

public class VoiceSettingEvents {

    /**
     * Has no fields. Being static, it needs no VoiceSettingEvents instance.
     */
    // Voice/quiet-mode notification setting changed.
    public static class VoiceSettingChangedEvent {}
}
