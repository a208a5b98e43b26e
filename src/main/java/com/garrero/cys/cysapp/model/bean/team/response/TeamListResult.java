/*
 * Response bean that reads a list of teams, each a DoctorTeamInfor, from the JSON key result and
 * omits null fields when written.
 */
package com.garrero.cys.cysapp.model.bean.team.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.team.entity.DoctorTeamInfor;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队列表返回对应结构
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TeamListResult extends ResponseBean{

	/**
	 * Starts as an empty list, so a response lacking result yields an empty list instead of null.
	 */
	@JsonProperty("result")
	private List<DoctorTeamInfor> teams = new ArrayList<>();

	public List<DoctorTeamInfor> getTeams() {
		return teams;
	}

	public void setTeams(List<DoctorTeamInfor> teams) {
		this.teams = teams;
	}
}
