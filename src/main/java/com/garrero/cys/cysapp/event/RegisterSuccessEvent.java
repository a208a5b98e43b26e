package com.garrero.cys.cysapp.event;

/**
 * No fields. Only the type of an instance carries meaning.
 */
// Account saved after registration; the login screen reloads it.
public class RegisterSuccessEvent {

}
