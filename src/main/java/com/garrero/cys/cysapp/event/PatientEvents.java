package com.garrero.cys.cysapp.event;

import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;

import java.util.List;

public class PatientEvents {
    public static class PatientListEvent {
        /**
         * Stores the caller's list reference, so later changes to that list show through this
         * event.
         */
        public PatientListEvent(List<PatientInfo> patients) {
            this.patients = patients;
        }

        public List<PatientInfo> patients;
    }

    // A patient's check state changed in a selection list.
    public static class PatientCheckChangedEvent {
    }

    // A mass message was sent and its record saved; selection screens close, the list reloads.
    public static class MultiMessageSentEvent {
    }
}
