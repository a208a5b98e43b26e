/*
 * Plain holder of a code, a description and a nested result, printed in full by toString.
 */
package com.garrero.cys.cysapp.model.bean;

public class Test {
    public int code;
    public String desc;
    public ResultEntity result;

    @Override
    public String toString() {
        return "Test{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", result=" + result +
                '}';
    }

    public static class ResultEntity {
        /**
         * Package-private with no accessors, so only same-package code or reflection can read or
         * set it.
         */
        String json;

        @Override
        public String toString() {
            return "ResultEntity{" +
                    "json='" + json + '\'' +
                    '}';
        }
    }
}
