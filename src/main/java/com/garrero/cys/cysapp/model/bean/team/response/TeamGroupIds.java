/*
 * Response bean that reads the JSON "result" array into a list of group id strings.
 */
package com.garrero.cys.cysapp.model.bean.team.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of a team's IM groups.
 */
public class TeamGroupIds extends ResponseBean {

    /**
     * Starts empty, so a response with no "result" key leaves an empty list rather than null.
     */
    @JsonProperty("result")
    private List<String> groupIds = new ArrayList<>();

    public List<String> getGroupIds() {
        return groupIds;
    }
}
