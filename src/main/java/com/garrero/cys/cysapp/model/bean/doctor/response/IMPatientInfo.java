/*
 * Response whose JSON result object Jackson binds to a PatientImInfo through JsonProperty. The
 * nested type holds one record: ids, state and type codes, a name, a keyed properties map,
 * initiator and target ids, a message count, a last check-in time and member ids. Its toString
 * output uses the labels IMPatientGroupInfo and ImGroupInfo rather than the class names, which
 * matters when searching logs.
 */
package com.garrero.cys.cysapp.model.bean.doctor.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMPatientInfo extends ResponseBean {

    /**
     * The annotation renames this property to result, since the field and accessor names alone
     * would expect a different key.
     */
    @JsonProperty("result")
    private PatientImInfo patientImInfo;

    public PatientImInfo getPatientImInfo() {
        return patientImInfo;
    }

    public void setPatientImInfo(PatientImInfo patientImInfo) {
        this.patientImInfo = patientImInfo;
    }

    @Override
    public String toString() {
        return "IMPatientGroupInfo{" +
                "imGroupInfo=" + patientImInfo +
                '}';
    }

    public static class PatientImInfo {
        private String id;
        private int state;
        private int type;
        private String name;
        /**
         * Starts as an empty HashMap, so getProperties is non-null until setProperties replaces
         * it; values are typed Object, so callers must cast what they read.
         */
        private Map<String, Object> properties = new HashMap<>();
        private String initiator_id;
        private String target_id;
        /**
         * msg_count is an int and last_checkin_time a long, and both read 0 when never set.
         */
        private int msg_count;
        private String id_to_be_notified;
        private long last_checkin_time;
        /**
         * Has no initializer, so unlike properties it stays null until setMembers is called.
         */
        private List<String> members;

        /**
         * Returns the live map, so changes made through the returned reference alter this object.
         */
        public Map<String, Object> getProperties() {
            return properties;
        }

        /**
         * Replaces the map outright; passing null makes later getProperties calls return null.
         */
        public void setProperties(Map<String, Object> properties) {
            this.properties = properties;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setInitiator_id(String initiator_id) {
            this.initiator_id = initiator_id;
        }

        public void setTarget_id(String target_id) {
            this.target_id = target_id;
        }

        public void setMsg_count(int msg_count) {
            this.msg_count = msg_count;
        }

        public void setId_to_be_notified(String id_to_be_notified) {
            this.id_to_be_notified = id_to_be_notified;
        }

        public void setLast_checkin_time(long last_checkin_time) {
            this.last_checkin_time = last_checkin_time;
        }

        /**
         * Stores the given list reference as is, so the caller and this object share it.
         */
        public void setMembers(List<String> members) {
            this.members = members;
        }

        public String getId() {
            return id;
        }

        public int getState() {
            return state;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getInitiator_id() {
            return initiator_id;
        }

        public String getTarget_id() {
            return target_id;
        }

        public int getMsg_count() {
            return msg_count;
        }

        public String getId_to_be_notified() {
            return id_to_be_notified;
        }

        public long getLast_checkin_time() {
            return last_checkin_time;
        }

        public List<String> getMembers() {
            return members;
        }

        /**
         * Prints every field, including the map and member list through their own toString.
         */
        @Override
        public String toString() {
            return "ImGroupInfo{" +
                    "id='" + id + '\'' +
                    ", state=" + state +
                    ", type=" + type +
                    ", name='" + name + '\'' +
                    ", properties=" + properties +
                    ", initiator_id='" + initiator_id + '\'' +
                    ", target_id='" + target_id + '\'' +
                    ", msg_count=" + msg_count +
                    ", id_to_be_notified='" + id_to_be_notified + '\'' +
                    ", last_checkin_time=" + last_checkin_time +
                    ", members=" + members +
                    '}';
        }
    }
}
