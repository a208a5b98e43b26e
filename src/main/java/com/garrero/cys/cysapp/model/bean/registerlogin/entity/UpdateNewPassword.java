/*
 * Reuses UserInfoEntity as the result type; the new token is read with getResult().getToken().
 */
package com.garrero.cys.cysapp.model.bean.registerlogin.entity;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

/**
 * Reply to a password change: "result" holds the new login token.
 */
public class UpdateNewPassword extends ResponseBean {

    private UserInfoEntity result;

    public UserInfoEntity getResult() {
        return result;
    }
}
