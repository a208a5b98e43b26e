/*
 * Response whose result groups price options for four kinds of service, each held in its own
 * nested entity behind getters and setters. Field names keep underscored spellings and carry no
 * mapping annotations, so any JSON binding depends on those names matching the keys.
 */
package com.garrero.cys.cysapp.model.bean.doctor.entity;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.io.Serializable;
import java.util.List;

public class ServerList extends ResponseBean {

    /**
     * Null until setResult is called, and getResult hands it back unchecked, so callers must test
     * for null before reaching the nested entities.
     */
    private ResultEntity result;

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public ResultEntity getResult() {
        return result;
    }

    /**
     * Four independent option groups; each one stays null unless its setter is called, so having
     * one group set says nothing about the others.
     */
    public static class ResultEntity {

        private PhoneEntity phone;

        private MonthlyImEntity monthly_im;

        private FreePeriodEntity free_period;

        private ImEntity im;

        public void setPhone(PhoneEntity phone) {
            this.phone = phone;
        }

        public void setMonthly_im(MonthlyImEntity monthly_im) {
            this.monthly_im = monthly_im;
        }

        public void setFree_period(FreePeriodEntity free_period) {
            this.free_period = free_period;
        }

        public void setIm(ImEntity im) {
            this.im = im;
        }

        public PhoneEntity getPhone() {
            return phone;
        }

        public MonthlyImEntity getMonthly_im() {
            return monthly_im;
        }

        public FreePeriodEntity getFree_period() {
            return free_period;
        }

        public ImEntity getIm() {
            return im;
        }

        /**
         * Holds a default minute count, a price ceiling and the list of selectable prices.
         */
        public static class PhoneEntity implements Serializable {
            /**
             * The int fields default to 0 when never set, which cannot be told apart from an
             * explicit zero.
             */
            private int default_minutes;
            private int max_price;
            private List<Integer> prices;

            public void setDefault_minutes(int default_minutes) {
                this.default_minutes = default_minutes;
            }

            public void setMax_price(int max_price) {
                this.max_price = max_price;
            }

            /**
             * Stores the caller's list reference, and getPrices returns that same reference, so
             * later edits through either side are shared.
             */
            public void setPrices(List<Integer> prices) {
                this.prices = prices;
            }

            public int getDefault_minutes() {
                return default_minutes;
            }

            public int getMax_price() {
                return max_price;
            }

            public List<Integer> getPrices() {
                return prices;
            }
        }

        /**
         * Carries only a price ceiling and a price list, lacking the default field that
         * PhoneEntity and ImEntity add.
         */
        public static class MonthlyImEntity implements Serializable {
            private int max_price;
            private List<Integer> prices;

            public void setMax_price(int max_price) {
                this.max_price = max_price;
            }

            public void setPrices(List<Integer> prices) {
                this.prices = prices;
            }

            public int getMax_price() {
                return max_price;
            }

            public List<Integer> getPrices() {
                return prices;
            }
        }

        /**
         * Holds only a list of period values with no price fields; getPeriods returns null if
         * setPeriods was never called.
         */
        public static class FreePeriodEntity implements Serializable {
            private List<Integer> periods;

            public void setPeriods(List<Integer> periods) {
                this.periods = periods;
            }

            public List<Integer> getPeriods() {
                return periods;
            }
        }

        /**
         * Same shape as PhoneEntity except that default_number takes the place of default_minutes.
         */
        public static class ImEntity implements Serializable {
            private int default_number;
            private int max_price;
            private List<Integer> prices;

            public void setDefault_number(int default_number) {
                this.default_number = default_number;
            }

            public void setMax_price(int max_price) {
                this.max_price = max_price;
            }

            public void setPrices(List<Integer> prices) {
                this.prices = prices;
            }

            public int getDefault_number() {
                return default_number;
            }

            public int getMax_price() {
                return max_price;
            }

            public List<Integer> getPrices() {
                return prices;
            }
        }
    }
}
