package com.garrero.cys.cysapp.event;

/**
 * No fields. Only the type of an instance carries meaning.
 */
// Logout asked for from the settings screen.
public class LogoutEvent {

}
