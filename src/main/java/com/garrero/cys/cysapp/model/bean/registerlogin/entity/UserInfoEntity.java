/*
 * Login payload: the token and a nested doctor profile. The nested DoctorInfoEntity is both a
 * parsed reply object and an xUtils table row, and DoctorInfo extends it for doctors in lists.
 */
package com.garrero.cys.cysapp.model.bean.registerlogin.entity;

import com.garrero.cys.cysapp.model.bean.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;

/**
 * The logged-in user: the login token and the doctor's profile.
 */
public class UserInfoEntity extends BaseEntity {

    private String token;
    private DoctorInfoEntity doctor_info;

    public String getToken() {
        return token;
    }

    public DoctorInfoEntity getDoctor_info() {
        return doctor_info;
    }

    /**
     * A doctor's profile; also the row DoctorInfoDao keeps, keyed by the doctor id.
     */
    @Table(name = "doctor_info")
    public static class DoctorInfoEntity extends BaseEntity {
        /**
         * The doctor id is the primary key and is not generated, so it must be present in the
         * parsed profile before the row is saved, and saving the same doctor again targets the
         * same key.
         */
        @Column(name = "doctor_id", isId = true, autoGen = false)
        private String id;
        @Column(name = "user_id")
        private String user_id;
        @Column(name = "name")
        private String name;
        @Column(name = "icon")
        private String icon;
        /**
         * status and cheng_num are kept as strings, exactly as they come in.
         */
        @Column(name = "status")
        private String status;
        @Column(name = "title")
        private String title;
        @Column(name = "cheng_num")
        private String cheng_num;
        @Column(name = "department")
        private String department;
        @Column(name = "hospital")
        private String hospital;
        /**
         * Has no Column annotation, so it is parsed from the reply but not written to the
         * doctor_info table.
         */
        private List<String> privileges;

        public String getId() {
            return id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getCheng_num() {
            return cheng_num;
        }

        public String getDepartment() {
            return department;
        }

        public String getHospital() {
            return hospital;
        }

        public List<String> getPrivileges() {
            return privileges;
        }
    }
}
