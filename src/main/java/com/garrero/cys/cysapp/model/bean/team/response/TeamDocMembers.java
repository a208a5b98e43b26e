/*
 * Describes one doctor's membership in a team: a status, the doctor's details, audit data, and the
 * doctor and team ids. It extends BaseEntity and omits null fields from JSON. TeamDoctorComparable
 * sorts these by status, by the auditable creation date and by the doctor's name.
 */
package com.garrero.cys.cysapp.model.bean.team.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.garrero.cys.cysapp.model.bean.doctor.entity.DoctorInfo;
import com.garrero.cys.cysapp.model.bean.entity.Auditable;
import com.garrero.cys.cysapp.model.bean.entity.BaseEntity;

/**
 * 团队医生信息
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TeamDocMembers extends BaseEntity {

	/**
	 * A primitive, so it is 0 when the JSON has no status; TeamDoctorComparable orders status-0
	 * members by creation date instead of by name.
	 */
	private int status;
	private DoctorInfo doctor;
	private Auditable auditable;
	private String doctor_id;
	private String team_id;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public DoctorInfo getDoctor() {
		return doctor;
	}

	public void setDoctor(DoctorInfo doctor) {
		this.doctor = doctor;
	}

	public Auditable getAuditable() {
		return auditable;
	}

	public void setAuditable(Auditable auditable) {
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
		return "TeamDocMembers{" +
				"status=" + status +
				", doctor=" + doctor +
				", auditable=" + auditable +
				", doctor_id='" + doctor_id + '\'' +
				", team_id='" + team_id + '\'' +
				'}';
	}
}
