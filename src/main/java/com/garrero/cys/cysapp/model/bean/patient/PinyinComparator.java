/*
 * Orders patient entries by their sort letter, putting "@" first and "#" last, with the rest in
 * String order.
 */
package com.garrero.cys.cysapp.model.bean.patient;

import java.util.Comparator;

// 聚合列表的排序
public class PinyinComparator implements Comparator<PatientSortModel> {

    @Override
    public int compare(PatientSortModel o1, PatientSortModel o2) {
        // Equal letters ("#" and "#" too) are equal, whichever comes first.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        }
        //先匹配@开头的内容
        if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
