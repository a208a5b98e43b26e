package com.garrero.cys.cysapp.event;

/**
 * No fields. Only the type of an instance carries meaning.
 */
// Patient tags changed (added, created, reordered); tag lists reload.
public class TagsChangedEvent {

}
