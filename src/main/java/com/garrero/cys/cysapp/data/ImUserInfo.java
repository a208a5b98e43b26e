/*
 * Each row is one target id's name and icon as xUtils stores them; the columns map one to one onto
 * the fields, and id is the only key the table declares.
 */
package com.garrero.cys.cysapp.data;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 单聊用户的名字和头像，按融云targetId缓存（UserBeanDao）
 */
@Table(name = "im_user_info")
public class ImUserInfo {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "target_id")
    private String targetId;

    @Column(name = "user_id")
    private String userId;

    @Column(name = "user_name")
    private String userName;

    @Column(name = "user_icon")
    private String userIcon;

    /**
     * Used to build instances when rows are read back.
     */
    public ImUserInfo() {
    }

    /**
     * Leaves userId null.
     */
    public ImUserInfo(String targetId, String userName, String userIcon) {
        this.targetId = targetId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
