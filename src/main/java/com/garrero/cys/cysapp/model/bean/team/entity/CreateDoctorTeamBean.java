/*
 * Reply wrapper typed to TeamDetail, so the team's id, name, description, owner and members can be
 * read straight from getResult.
 */
package com.garrero.cys.cysapp.model.bean.team.entity;

import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.team.response.TeamDetail;

/**
 * Reply to creating or saving a team: "result" is the team.
 */
public class CreateDoctorTeamBean extends ResponseBean {

    private TeamDetail result;

    public TeamDetail getResult() {
        return result;
    }
}
