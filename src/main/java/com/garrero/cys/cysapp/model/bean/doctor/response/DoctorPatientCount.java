/*
 * Response carrying three counters inside a result object: total patients, total fans and new
 * patients today, each behind a getter and setter. Field names keep underscored spellings without
 * mapping annotations, so any JSON binding depends on the keys matching those names.
 */
package com.garrero.cys.cysapp.model.bean.doctor.response;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

public class DoctorPatientCount extends ResponseBean {

    /**
     * Null until setResult is called; getResult returns it unchecked, so callers test for null
     * before reading the counters.
     */
    private ResultEntity result;

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        /**
         * All three counters are ints that read 0 when never set.
         */
        private int total_patient;
        private int total_fans;
        private int total_new_patient_today;

        public void setTotal_patient(int total_patient) {
            this.total_patient = total_patient;
        }

        public void setTotal_fans(int total_fans) {
            this.total_fans = total_fans;
        }

        public void setTotal_new_patient_today(int total_new_patient_today) {
            this.total_new_patient_today = total_new_patient_today;
        }

        public int getTotal_patient() {
            return total_patient;
        }

        public int getTotal_fans() {
            return total_fans;
        }

        public int getTotal_new_patient_today() {
            return total_new_patient_today;
        }

        /**
         * Prints only the three counters; the outer DoctorPatientCount does not override toString,
         * so logging it goes through ResponseBean.toString and shows just code and description.
         */
        @Override
        public String toString() {
            return "ResultEntity{" +
                    "total_patient=" + total_patient +
                    ", total_fans=" + total_fans +
                    ", total_new_patient_today=" + total_new_patient_today +
                    '}';
        }
    }
}
