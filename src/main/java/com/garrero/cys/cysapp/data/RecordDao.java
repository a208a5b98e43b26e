/*
 * Static helpers that save, list and delete MessageRecord rows through DbHelper. Every exception
 * is caught and dropped without logging, so a failed query returns null.
 */
package com.garrero.cys.cysapp.data;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class RecordDao {


	public static void saveRecord(MessageRecord messageRecord) {
		try {
			// save always inserts, unlike the replace calls in the other DAOs.
			DbHelper.getDb().save(messageRecord);

		} catch (Exception e) {
			String info = "error :" + e.getMessage() + "\n";
		}
	}


	public static List<MessageRecord> findAllByDoctorId(String doctor_id) {
		List<MessageRecord> messageRecordList=null;
		try {
			messageRecordList= DbHelper.getDb().selector(MessageRecord.class)
					.where("doctor_id", "=", doctor_id).findAll();

		} catch (Exception e) {
			String info = "error :" + e.getMessage() + "\n";
		}
		return messageRecordList;
	}

	public static void deleteByTime(long time) {
		try {
			DbHelper.getDb().delete(MessageRecord.class,
					WhereBuilder.b("time", "=", time));
		} catch (DbException e) {
			String info = "error :" + e.getMessage() + "\n";

		}
	}
}
