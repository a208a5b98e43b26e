/*
 * Response bean that reads a list of team invitations from the JSON key result and omits null
 * fields when written.
 */
package com.garrero.cys.cysapp.model.bean.team.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队邀请列表数据列表
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TeamInvitationListResult extends ResponseBean{

	/**
	 * Starts as an empty list, so a response without result still gives an empty list instead of
	 * null.
	 */
	@JsonProperty("result")
	private List<TeamInvitationListItem> invitaitons = new ArrayList<>();

	public List<TeamInvitationListItem> getInvitaitons() {
		return invitaitons;
	}

	public void setInvitaitons(List<TeamInvitationListItem> invitaitons) {
		this.invitaitons = invitaitons;
	}
}
