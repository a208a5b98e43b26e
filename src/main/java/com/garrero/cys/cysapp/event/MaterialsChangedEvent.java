package com.garrero.cys.cysapp.event;

/**
 * No fields. Only the type of an instance carries meaning.
 */
// Teaching materials changed (saved or collected); material lists reload.
public class MaterialsChangedEvent {
}
