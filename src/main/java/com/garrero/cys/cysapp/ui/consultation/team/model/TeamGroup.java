/*
 * One team group row as the list reads it: a display name and its unread message count.
 */
package com.garrero.cys.cysapp.ui.consultation.team.model;

/**
 * One row of the team conversation groups list: a name and the unread count of its conversations.
 */
public interface TeamGroup {
    String getName();

    int getUnreadCount();
}
