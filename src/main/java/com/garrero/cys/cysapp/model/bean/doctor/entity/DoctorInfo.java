package com.garrero.cys.cysapp.model.bean.doctor.entity;

import com.garrero.cys.cysapp.model.bean.registerlogin.entity.UserInfoEntity;

/**
 * A doctor in lists and teams; the same fields as the logged-in doctor's profile.
 */
public class DoctorInfo extends UserInfoEntity.DoctorInfoEntity {
}
