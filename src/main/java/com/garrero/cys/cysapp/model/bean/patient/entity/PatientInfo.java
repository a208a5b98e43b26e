/*
 * Patient entry read from the reply by Jackson, with two local fields that the lists set
 * afterwards.
 */
package com.garrero.cys.cysapp.model.bean.patient.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.entity.BaseEntity;

/**
 * A patient in lists; sortLetters and check are set by the lists that sort and select them.
 */
public class PatientInfo extends BaseEntity {

    /**
     * JsonProperty maps the reply keys id and name onto the m-prefixed fields.
     */
    @JsonProperty("id")
    private String mPatientId;
    @JsonProperty("name")
    private String mPatientName;
    /**
     * Not annotated; these start null and false for every parsed patient, so a list sets them
     * before sorting or showing ticks.
     */
    private String sortLetters;
    private boolean check;

    public String getmPatientId() {
        return mPatientId;
    }

    public void setmPatientId(String mPatientId) {
        this.mPatientId = mPatientId;
    }

    public String getmPatientName() {
        return mPatientName;
    }

    public void setmPatientName(String mPatientName) {
        this.mPatientName = mPatientName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
