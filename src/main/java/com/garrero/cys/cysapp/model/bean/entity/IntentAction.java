/*
 * Three fixed string labels; code that matches against them must use these exact values.
 */
package com.garrero.cys.cysapp.model.bean.entity;

public class IntentAction {
    public final static String ACTION_TOKEN_ISWRONG = "tokenWrong";// 令牌错误
    public final static String ACTION_SELECTPIC = "selectPic"; // 图片选择
    public final static String ACTION_GROUP_EDIT = "groupEdit";// 分组编辑
}
