/*
 * Gives every toolbox test a newly logged-in doctor before each test and a way to read the server
 * rows owned by that doctor.
 */
package com.garrero.cys.cysapp.toolbox;

import com.garrero.cys.cysapp.AppTest;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.data.DbHelper;
import com.garrero.cys.cysapp.data.MessageRecord;
import com.garrero.cys.cysapp.model.bean.registerlogin.entity.UserInfoEntity;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A fresh install with a doctor logged in as the login screen does, and the rows the toolbox saved. */
public abstract class ToolboxTestBase extends AppTest {

    @Before
    public void logIn() throws Exception {
        // A fresh install: no sticky events, no group messages saved by earlier tests.
        EventBus.getDefault().removeAllStickyEvents();
        DbHelper.getDb().delete(MessageRecord.class);
        // Logs in a new doctor, then sets CysApplication's doctor info from the server's doctor
        // row. The row map is turned into JSON and parsed back as DoctorInfoEntity.
        logIn(newDoctor("name", "李医生"));
        Gson gson = new Gson();
        CysApplication.setDoctorInfo(gson.fromJson(gson.toJson(server.table("doctor").get(doctorId)), UserInfoEntity.DoctorInfoEntity.class));
    }

    /** Rows of a server table that belong to this doctor. */
    List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> mine = new ArrayList<>();
        // A row counts when its doctor_id equals doctorId, so rows with no owner or another doctor
        // are skipped. The list is new, but it holds the server's own row maps, so later changes
        // can be read through them.
        for (Map<String, Object> row : server.table(table).values()) {
            if (doctorId.equals(row.get("doctor_id"))) mine.add(row);
        }
        return mine;
    }
}
