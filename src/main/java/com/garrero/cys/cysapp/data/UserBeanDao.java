/*
 * Static helpers that store, look up and delete ImUserInfo rows in the shared DbHelper database.
 * Only saveUser logs its errors. The lookups return the last matching row, or null on an empty
 * result or an exception.
 */
package com.garrero.cys.cysapp.data;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import com.garrero.cys.cysapp.utils.Logger;

public class UserBeanDao {


	public static void saveUser(ImUserInfo userBean) {
		try {
			DbHelper.getDb().replace(userBean);

		} catch (Exception e) {
			String info = "error :" + e.getMessage() + "\n";
			Logger.infoWithTag("DbUtils",info);
		}
	}



	public static ImUserInfo findByTargetId(String target_id) {
		ImUserInfo userBean=null;
		try {
			List<ImUserInfo> userBeens=	DbHelper.getDb().selector(ImUserInfo.class)
					.where("target_id", "=", target_id).findAll();
			// Several rows can share a target_id, and the last one in findAll order is returned;
			// an empty list fails at get(-1) and ends as null.
			userBean=userBeens.get(userBeens.size()-1);
		} catch (Exception e) {
			String info = "error :" + e.getMessage() + "\n";
		}
		return userBean;
	}

	/**
	 * Removes every row with this user_id, not just one.
	 */
	public static void deleteByUserId(String user_id) {
		try {
			DbHelper.getDb().delete(ImUserInfo.class,
					WhereBuilder.b("user_id", "=", user_id));
		} catch (DbException e) {
			String info = "error :" + e.getMessage() + "\n";

		}
	}
	public static ImUserInfo findByUseId(String user_id) {
		ImUserInfo userBean = null;
		try {

			// An empty result or any exception gives null, and nothing is logged.
			List<ImUserInfo> userBeens = DbHelper.getDb().selector(ImUserInfo.class)
					.where("user_id", "=", user_id).findAll();
			userBean=userBeens.get(userBeens.size()-1);
		} catch (Exception e) {
			String info = "error :" + e.getMessage() + "\n";
		}
		return userBean;
	}
}
