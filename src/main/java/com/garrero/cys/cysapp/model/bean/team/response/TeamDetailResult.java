/*
 * Response bean that reads a TeamDetail from the JSON key result and leaves it out of written JSON
 * while it is null.
 */
package com.garrero.cys.cysapp.model.bean.team.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

/**
 * 团队详细信息
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TeamDetailResult extends ResponseBean{

	@JsonProperty("result")
	private TeamDetail teamDetail;

	public TeamDetail getTeamDetail() {
		return teamDetail;
	}

	public void setTeamDetail(TeamDetail teamDetail) {
		this.teamDetail = teamDetail;
	}
}
