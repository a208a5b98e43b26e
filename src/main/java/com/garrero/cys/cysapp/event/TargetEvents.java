/*
 * Event classes about chat targets, teams and case patients: some carry a user info object, a team
 * id, a pair of strings or a case patient's id and name, while the field-less ones carry nothing.
 * Their class alone tells receivers which event arrived.
 */
package com.garrero.cys.cysapp.event;

import com.garrero.cys.cysapp.model.bean.patient.response.UserInfoBYTargetId;

public class TargetEvents {
    public static class UserInfoEvent {
        /**
         * Private with a setter, so a receiver can replace the object an event carries after it is
         * posted.
         */
        private UserInfoBYTargetId userInfo;

        public UserInfoEvent(UserInfoBYTargetId userInfo) {
            this.userInfo = userInfo;
        }

        public UserInfoBYTargetId getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBYTargetId userInfo) {
            this.userInfo = userInfo;
        }
    }

    // Team detail changed (members or team edited); the detail screen reloads.
    public static class TeamDetailChangedEvent {
    }

    // Team list changed (created, joined, removed); the team list reloads.
    public static class TeamListChangedEvent {
    }

    /**
     * Carries one team id as a public mutable field.
     */
    public static class TeamIdEvent {
        public TeamIdEvent(String teamId) {
            this.teamId = teamId;
        }

        public String teamId;
    }

    public static class TeamIdWithTargetIdEvent {
        public TeamIdWithTargetIdEvent(String teamId) {
            this.teamId = teamId;
        }

        @Override
        public String toString() {
            // Prints only teamId, the sole field, under the name EventTeamIdWithTargetId.
            return "EventTeamIdWithTargetId{" +
                    "teamId='" + teamId + '\'' +
                    '}';
        }

        public String teamId;
    }

    /**
     * 装配对象
     */
    public static class TargetPair {

        /**
         * No null checks are made, so either string may be null.
         */
        public TargetPair(String first, String second) {
            this.first = first;
            this.second = second;
        }

        public String first;
        public String second;
    }

    public static class FlagEvent {
    }

    public static class CasePatientEvent {
        public CasePatientEvent(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String id;
        private String name;
        private String extra;
    }
}
