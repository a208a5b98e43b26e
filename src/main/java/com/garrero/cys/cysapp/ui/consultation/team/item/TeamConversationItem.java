package com.garrero.cys.cysapp.ui.consultation.team.item;

import com.garrero.cys.cysapp.ui.consultation.team.model.TeamGroup;

/**
 * One row of the team conversation list: a team id or "all", a display name and a summed unread
 * count.
 */
public class TeamConversationItem implements TeamGroup {

    private String id;

    private String name;

    private int unreadCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
