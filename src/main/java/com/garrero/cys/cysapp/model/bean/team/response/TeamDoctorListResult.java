/*
 * Response bean that reads the JSON "result" array into a list of team doctor members; the list
 * starts empty.
 */
package com.garrero.cys.cysapp.model.bean.team.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A team's doctors.
 */
public class TeamDoctorListResult extends ResponseBean {

    @JsonProperty("result")
    private List<TeamDocMembers> members = new ArrayList<>();
}
