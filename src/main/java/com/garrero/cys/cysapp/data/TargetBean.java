/*
 * xUtils table row caching what the app shows for a team group chat: the group name and icon, the
 * patient, and the team with its owner's name, looked up by the IM target id. There is no
 * constructor with arguments, so a row is built empty and filled field by field through the
 * setters before it is saved.
 */
package com.garrero.cys.cysapp.data;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 团队群聊的信息，按融云targetId缓存（TargetBeanDao）
 */
@Table(name = "conversation_info")
public class TargetBean {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "target_id")
    private String targetId;

    @Column(name = "group_id")
    private String groupId;

    @Column(name = "group_name")
    private String groupName;

    @Column(name = "group_icon")
    private String groupIcon;

    @Column(name = "patient_name")
    private String patientName;

    @Column(name = "team_id")
    private String teamId;

    @Column(name = "team_name")
    private String teamName;

    @Column(name = "team_owner_name")
    private String teamOwnerName;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamOwnerName() {
        return teamOwnerName;
    }

    public void setTeamOwnerName(String teamOwnerName) {
        this.teamOwnerName = teamOwnerName;
    }
}
