/*
 * Describes one team invitation: a status, the team as DoctorTeamInfor, audit data kept as a raw
 * map, and the doctor and team ids. It extends ResponseBean, so it also carries the common
 * response fields, and it omits null fields from JSON.
 */
package com.garrero.cys.cysapp.model.bean.team.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.team.entity.DoctorTeamInfor;

import java.util.HashMap;
import java.util.Map;

/**
 * 团队邀请列表项
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TeamInvitationListItem extends ResponseBean{

	private int status;
	private DoctorTeamInfor team;
	/**
	 * Audit fields stay untyped here, unlike TeamDocMembers, which reads them into Auditable; the
	 * map starts empty rather than null.
	 */
	private Map<String,Object> auditable = new HashMap<>();
	private String doctor_id;
	private String team_id;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public DoctorTeamInfor getTeam() {
		return team;
	}

	public void setTeam(DoctorTeamInfor team) {
		this.team = team;
	}

	public Map<String, Object> getAuditable() {
		return auditable;
	}

	public void setAuditable(Map<String, Object> auditable) {
		this.auditable = auditable;
	}

	public String getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getTeam_id() {
		return team_id;
	}

	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}

	@Override
	public String toString() {
		return "TeamInvitationListItem{" +
				"status=" + status +
				", team=" + team +
				", auditable=" + auditable +
				", doctor_id='" + doctor_id + '\'' +
				", team_id='" + team_id + '\'' +
				'}';
	}
}
