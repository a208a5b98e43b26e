/*
 * Team as parsed from a reply, with the owner as a DoctorInfo and the members as a list.
 */
package com.garrero.cys.cysapp.model.bean.team.response;

import com.garrero.cys.cysapp.model.bean.doctor.entity.DoctorInfo;
import com.garrero.cys.cysapp.model.bean.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队详细信息: the team, its owner and its members.
 */
public class TeamDetail extends BaseEntity {

    private String id;
    private String name;
    private String description;
    private DoctorInfo owner;
    /**
     * Starts as an empty list, so a reply with no members key still gives an empty list;
     * getMembers returns this list itself, so callers can change it.
     */
    private List<TeamDocMembers> members = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public DoctorInfo getOwner() {
        return owner;
    }

    public List<TeamDocMembers> getMembers() {
        return members;
    }
}
