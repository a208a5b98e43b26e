package com.garrero.cys.cysapp.model.bean.team.entity;

import com.garrero.cys.cysapp.model.bean.team.response.TeamDetail;

/**
 * A doctor team in lists and invitations; the same fields as the team detail.
 */
public class DoctorTeamInfor extends TeamDetail {
}
