/*
 * Event for a long press in the group list, holding one int.
 */
package com.garrero.cys.cysapp.event;

/**
 * Has no constructor. value starts at 0 and is set through the public field.
 */
public class GroupLongClickEvent {
    public int value;
}
