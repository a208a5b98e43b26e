/*
 * Plain holder for a doctor's icon and name, with public fields and no logic.
 */
package com.garrero.cys.cysapp.model.bean.verifyuser.entity;

public class CenterDoctorBean {

    public String icon;
    public String name;
}
