/*
 * Pairs a PatientInfo with a sort letter kept outside it.
 */
package com.garrero.cys.cysapp.model.bean.patient;

import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;

/**
 * A patient with the first letter its list is sorted and indexed by.
 */
public class PatientSortModel {

    private PatientInfo patientInfo;
    /**
     * Separate from PatientInfo's own sortLetters field; setting one does not change the other, so
     * a list must use one of them consistently.
     */
    private String sortLetters;

    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(PatientInfo patientInfo) {
        this.patientInfo = patientInfo;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
