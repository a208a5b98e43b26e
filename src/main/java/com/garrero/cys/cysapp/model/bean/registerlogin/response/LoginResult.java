/*
 * JsonProperty maps the reply key result onto userInfo, so callers read it through getUserInfo,
 * not getResult.
 */
package com.garrero.cys.cysapp.model.bean.registerlogin.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.registerlogin.entity.UserInfoEntity;

/**
 * Reply to a login: "result" holds the token and the doctor's profile.
 */
public class LoginResult extends ResponseBean {

    @JsonProperty("result")
    private UserInfoEntity userInfo;

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }
}
