/*
 * Orders patients by their sort letters so that "@" comes before every other value and "#" after
 * every other value, with all other values in natural String order. A sorted list therefore starts
 * with the "@" entries and ends with the "#" entries.
 */
package com.garrero.cys.cysapp.model.bean.toolbox.bean;

import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;

import java.util.Comparator;

public class PingyinPatientInfoComparator implements Comparator<PatientInfo> {

    @Override
    public int compare(PatientInfo o1, PatientInfo o2) {
         // Equal letters ("#" and "#" too) are equal, whichever comes first.
         if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
         } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            // Neither side is "@" or "#" here, so "B" against "D" gives a negative result.
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
