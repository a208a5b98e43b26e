package com.garrero.cys.cysapp.event;

/**
 * No fields. Only the type of an instance carries meaning.
 */
// Service settings (prices) saved; service screens reload.
public class ServiceSettingChangedEvent {

}
