/*
 * Reply with all three service settings in one Services object, each read back as a ResultEntity.
 */
package com.garrero.cys.cysapp.model.bean.doctor.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

/**
 * The doctor's own settings of the three paid services (keys as in ServerList: im, phone,
 * monthly_im).
 */
public class SeverInfo extends ResponseBean {

    private Services result;

    public Services getResult() {
        return result;
    }

    public static class Services {
        /**
         * A key missing from the reply leaves its field null; e.g. result
         * {"im":{"status":1,"price":20,"free_period":-1}} gives getImgtxtResultEntity().getPrice()
         * 20 and a null getPhoneResultEntity().
         */
        @JsonProperty("im")
        private ResultEntity imgtxtResultEntity;
        @JsonProperty("phone")
        private ResultEntity phoneResultEntity;
        @JsonProperty("monthly_im")
        private ResultEntity montResultEntity;

        public ResultEntity getImgtxtResultEntity() {
            return imgtxtResultEntity;
        }

        public ResultEntity getPhoneResultEntity() {
            return phoneResultEntity;
        }

        public ResultEntity getMontResultEntity() {
            return montResultEntity;
        }
    }

    /**
     * One service: status 0 is not opened; the price in yuan; the free period in days (-1: always).
     */
    public static class ResultEntity {
        /**
         * Plain ints, so a missing status reads as 0, the not-opened value, and a missing
         * free_period reads as 0 rather than -1.
         */
        private int status;
        private int price;
        private int free_period;

        public int getStatus() {
            return status;
        }

        public int getPrice() {
            return price;
        }

        public int getFree_period() {
            return free_period;
        }
    }
}
