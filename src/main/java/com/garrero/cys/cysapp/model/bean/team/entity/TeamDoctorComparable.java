/*
 * Orders team doctor members by status first; for equal statuses it orders by creation date when
 * the status is 0, otherwise by the first letter of the doctor's name. A static flag reverses the
 * status and date order, but the name order stays ascending either way.
 */
package com.garrero.cys.cysapp.model.bean.team.entity;

import com.garrero.cys.cysapp.model.bean.team.response.TeamDocMembers;
import com.garrero.cys.cysapp.widget.sortview.CharacterParser;

import java.util.Comparator;

public class TeamDoctorComparable implements Comparator<TeamDocMembers>{

	/**
	 * Static, so changing it changes the ordering used by every instance of this comparator at
	 * once.
	 */
	public static boolean sortASC = true;
	public CharacterParser chineseCharToEn = CharacterParser.getInstance();
	public TeamDoctorComparable(){}

	@Override
	public int compare(TeamDocMembers dm1, TeamDocMembers dm2) {
		if (sortASC) {
			// Status is compared as text, not as a number: comparing "10" with "2" gives a
			// negative result, so 10 sorts before 2.
			String dm1State = dm1.getStatus() + "";
			String dm2State = dm2.getStatus() + "";
			if (!dm1State.equals(dm2State)) {
				return dm1State.compareTo(dm2State);
			}
			if (dm1State.equals("0")) {
				//两个状态都为0时，按创建时间排序
				return dm1.getAuditable().getDate_created().compareTo(dm2.getAuditable().getDate_created());
			} else {
				// Only the first character of each name is mapped through CharacterParser, so two
				// names with the same initial compare equal, and an empty name throws at
				// charAt(0).
				String c1 = dm1.getDoctor().getName().charAt(0) + "";
				String c2 = dm2.getDoctor().getName().charAt(0) + "";
				String p1 = chineseCharToEn.getFirstLetter(c1);
				String p2 = chineseCharToEn.getFirstLetter(c2);
				return p1.compareTo(p2);
			}
		} else {
			String dm1State = dm1.getStatus() + "";
			String dm2State = dm2.getStatus() + "";
			if (!dm1State.equals(dm2State)) {
				return -dm1State.compareTo(dm2State);
			}
			if (dm1State.equals("0")) {
				// Negates the date comparison to reverse its order when sortASC is false.
				return -dm1.getAuditable().getDate_created().compareTo(dm2.getAuditable().getDate_created());
			} else {
				String c1 = dm1.getDoctor().getName().charAt(0) + "";
				String c2 = dm2.getDoctor().getName().charAt(0) + "";
				String p1 = chineseCharToEn.getFirstLetter(c1);
				String p2 = chineseCharToEn.getFirstLetter(c2);
				return p1.compareTo(p2);
			}
		}
	}
}
