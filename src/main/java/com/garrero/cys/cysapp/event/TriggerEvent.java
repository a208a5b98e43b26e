package com.garrero.cys.cysapp.event;

/**
 * No fields. Only the type of an instance carries meaning.
 */
public class TriggerEvent {

}
