/*
 * Stores TargetBean rows by replace and looks one up by target_id. Errors are logged with the tag
 * "DbUtils" and give null.
 */
package com.garrero.cys.cysapp.data;

import com.garrero.cys.cysapp.utils.Logger;

import java.util.List;

public class TargetBeanDao {


	public static void saveTarget(TargetBean targetBean) {
		try {
			DbHelper.getDb().replace(targetBean);

		} catch (Exception e) {
			String info = "error :" + e.getMessage() + "\n";
			Logger.infoWithTag("DbUtils",info);
		}
	}



	public static TargetBean findTarget(String target_id) {
		TargetBean targetBean=null;
		try {
		List<TargetBean> targetBeen=	DbHelper.getDb().selector(TargetBean.class)
					.where("target_id", "=", target_id).findAll();
			// Takes the last matching row; an empty list throws at get(-1), and that exception
			// ends as null.
			targetBean=targetBeen.get(targetBeen.size()-1);
		} catch (Exception e) {
			Logger.infoWithTag("DbUtils","error :" + e.getMessage() + "\n");
		}
		return targetBean;
	}


}
