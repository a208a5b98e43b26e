package com.garrero.cys.cysapp.event;

/**
 * No fields. Only the type of an instance carries meaning.
 */
// Group selection changed in the mass-message group list.
public class GroupCheckChangedEvent {
}
