/*
 * Reply holding the team, the team owner and the patient of one group; owner and patient reuse
 * UserInfoBYTargetId.ResultEntity, so each gives an id, a name and an icon URL. These classes have
 * getters only.
 */
package com.garrero.cys.cysapp.model.bean.appinfo.response;

import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.patient.response.UserInfoBYTargetId;

/**
 * An IM group of a team and a patient: the team, its owner and the patient.
 */
public class IMGroupInfo extends ResponseBean {

    /**
     * Null unless the reply fills it, so callers check getResult before reading team, owner or
     * patient.
     */
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private TeamEntity team;
        private UserInfoBYTargetId.ResultEntity owner;
        private UserInfoBYTargetId.ResultEntity patient;

        public TeamEntity getTeam() {
            return team;
        }

        public UserInfoBYTargetId.ResultEntity getOwner() {
            return owner;
        }

        public UserInfoBYTargetId.ResultEntity getPatient() {
            return patient;
        }
    }

    public static class TeamEntity {
        private String id;
        private String name;
        private String owner_id;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOwner_id() {
            return owner_id;
        }
    }
}
