/*
 * xUtils table row for one mass-message send, written once through the three-argument constructor;
 * only the time and the JSON text can be read back through this class.
 */
package com.garrero.cys.cysapp.data;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 一条群发记录：发送时间、消息内容的JSON和发送的医生（RecordDao）
 */
@Table(name = "message_record")
public class MessageRecord {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "time")
    private long time;

    @Column(name = "json")
    private String json;

    @Column(name = "doctor_id")
    private String doctorId;

    public MessageRecord() {
    }

    public MessageRecord(long time, String json, String doctorId) {
        this.time = time;
        this.json = json;
        this.doctorId = doctorId;
    }

    public long getTime() {
        return time;
    }

    public String getJson() {
        return json;
    }
}
