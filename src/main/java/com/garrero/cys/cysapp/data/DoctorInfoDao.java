/*
 * Static helpers that write and read doctor info entities through the shared DbHelper database.
 * Every exception is caught and logged with the tag "DbUtils". The read methods then return null,
 * so callers cannot tell a failed query from a missing row.
 */
package com.garrero.cys.cysapp.data;

import com.garrero.cys.cysapp.model.bean.registerlogin.entity.UserInfoEntity;
import com.garrero.cys.cysapp.utils.Logger;

import java.util.List;

public class DoctorInfoDao {

    public static void saveDoctorInfo(UserInfoEntity.DoctorInfoEntity doctorInfo) {
        try {
            // replace inserts the row, or overwrites the existing row with the same primary key.
            DbHelper.getDb().replace(doctorInfo);

        } catch (Exception e) {
            String info = "error :" + e.getMessage() + "\n";
            Logger.infoWithTag("DbUtils",info);
        }
    }



    public static UserInfoEntity.DoctorInfoEntity findByDoctorId(String doctor_id) {
        UserInfoEntity.DoctorInfoEntity doctorInfoEntity = null;
        try {
            // findFirst gives the first matching row, or null when doctor_id matches nothing.
            doctorInfoEntity = DbHelper.getDb().selector(UserInfoEntity.DoctorInfoEntity.class)
                    .where("doctor_id", "=", doctor_id).findFirst();
        } catch (Exception e) {
            Logger.infoWithTag("DbUtils","error :" + e.getMessage() + "\n");
        }
        return doctorInfoEntity;
    }


    public static UserInfoEntity.DoctorInfoEntity findLatestByDoctorId(String doctor_id) {
        UserInfoEntity.DoctorInfoEntity doctorInfoEntity=null;
        try {
            List<UserInfoEntity.DoctorInfoEntity> doctorInfoEntityList =DbHelper.getDb().selector(UserInfoEntity.DoctorInfoEntity.class)
                    .where("doctor_id", "=", doctor_id).findAll();
            // Takes the last row in the findAll result. An empty result makes get(-1) throw, and
            // the catch turns that into a null return.
            doctorInfoEntity = doctorInfoEntityList.get(doctorInfoEntityList.size()-1);
        } catch (Exception e) {
            Logger.infoWithTag("DbUtils", "error :" + e.getMessage() + "\n");
        }
        return doctorInfoEntity;
    }
}
