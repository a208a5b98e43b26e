/*
 * Supplies user and group details to RongIM by fetching them from the app's backend
 * asynchronously. The provider methods return null at once and start a load; when a load answers
 * with code 2000, the record is saved through a DAO and pushed into RongIM's user or group cache.
 * On a network error, the copy saved earlier, if there is one, is pushed instead. A single
 * instance and the two static API clients are created on demand in getInstance.
 */
package com.garrero.cys.cysapp.ui.consultation.im;

import android.content.Context;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.data.TargetBean;
import com.garrero.cys.cysapp.data.ImUserInfo;
import com.garrero.cys.cysapp.data.TargetBeanDao;
import com.garrero.cys.cysapp.data.UserBeanDao;
import com.garrero.cys.cysapp.model.bean.appinfo.response.IMGroupInfo;
import com.garrero.cys.cysapp.model.bean.patient.response.UserInfoBYTargetId;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.net.appinfo.AppInfoApiImpl;
import com.garrero.cys.cysapp.model.net.patient.TagServiceImpl;
import com.garrero.cys.cysapp.utils.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class UserAndGroupInfoLoader implements RongIM.UserInfoProvider, RongIM.GroupInfoProvider {
    /**
     * Taken from the call that creates the instance; later getInstance calls with other contexts
     * do not replace it.
     */
    private Context context;


    public static UserAndGroupInfoLoader instance;
    /**
     * Public static and set lazily in getInstance. The constructor is private, so any instance has
     * been obtained through getInstance, which assigns both clients before returning.
     */
    public static TagServiceImpl userInfoApi;
    public static AppInfoApiImpl groupInfoApi;

    private UserAndGroupInfoLoader(Context cotext) {
        this.context = cotext;
    }


    public static UserAndGroupInfoLoader getInstance(Context context) {
        // Each field is checked again inside the class lock, so concurrent first calls do not
        // create two objects.
        if (instance == null) {
            synchronized (UserAndGroupInfoLoader.class) {
                if (instance == null) {
                    instance = new UserAndGroupInfoLoader(context);
                }
            }
        }
        if (userInfoApi == null) {
            synchronized (UserAndGroupInfoLoader.class) {
                if (userInfoApi == null) {
                    userInfoApi = new TagServiceImpl();
                }
            }
        }
        if (groupInfoApi == null) {
            synchronized (UserAndGroupInfoLoader.class) {
                if (groupInfoApi == null) {
                    groupInfoApi = new AppInfoApiImpl();
                }
            }
        }
        return instance;
    }


    // Loading is asynchronous; the result reaches RongIM through its cache refresh.
    @Override
    public UserInfo getUserInfo(String targetId) {
        // Going through getInstance makes sure the API clients exist before loading. The null
        // return tells RongIM that no data is available yet.
        UserAndGroupInfoLoader.getInstance(context).loadUserInfo(targetId);
        return null;
    }

    @Override
    public Group getGroupInfo(String targetId) {
        UserAndGroupInfoLoader.getInstance(context).loadGroupInfo(targetId);
        return null;
    }

    public void loadUserInfo(final String targetId) {
        userInfoApi.getImUserInfo(
                context,
                targetId,
                new ResultCallback<UserInfoBYTargetId>() {
                    @Override
                    public void onSuccess(UserInfoBYTargetId data) {
                        // Only code 2000 is handled; any other code neither stores nor refreshes
                        // anything.
                        if (data.code == 2000) {
                            Logger.infoWithTag("UserAndGroupInfo", "userInfoBYTargetId:" + data);
                            ImUserInfo imUserInfo = new ImUserInfo();
                            imUserInfo.setTargetId(targetId);
                            imUserInfo.setUserName(data.getResult().getName());
                            imUserInfo.setUserIcon(data.getResult().getIcon_url());
                            UserInfo userInfo = new UserInfo(imUserInfo.getTargetId(), imUserInfo.getUserName(), Uri.parse(imUserInfo.getUserIcon()));
                            // Saved before the cache refresh so that onError can serve this record
                            // on a later failure.
                            UserBeanDao.saveUser(imUserInfo);
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    }

                    @Override
                    public void onError(VolleyError result) {
                        // Falls back to the locally stored user; with no stored record, the cache
                        // is left as it is.
                        ImUserInfo imUserInfo = com.garrero.cys.cysapp.data.UserBeanDao.findByTargetId(targetId);
                        if (imUserInfo != null) {
                            UserInfo userInfo = new UserInfo(imUserInfo.getTargetId(), imUserInfo.getUserName(), Uri.parse(imUserInfo.getUserIcon()));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    }
                }
        );
    }

    public void loadGroupInfo(final String targetId) {
        groupInfoApi.getImGroupInfo(
                context,
                targetId,
                new ResultCallback<IMGroupInfo>() {
                    @Override
                    public void onSuccess(IMGroupInfo data) {
                        if (data.code == 2000) {
                            TargetBean target = new TargetBean();
                            // The team id is used both as the group id and as the team id.
                            target.setGroupId(data.getResult().getTeam().getId());
                            target.setTargetId(targetId);
                            target.setGroupIcon("");
                            target.setGroupName(data.getResult().getTeam().getName());
                            target.setTeamId(data.getResult().getTeam().getId());
                            // The team name wraps the owner's name, so an owner named "Li" gives
                            // "【Li团队】".
                            target.setTeamName("【" + data.getResult().getOwner().getName() + "团队】");
                            target.setTeamOwnerName(data.getResult().getOwner().getName());
                            target.setPatientName(data.getResult().getPatient().getName());
                            // The Group uses the RongIM target id rather than the team id, so the
                            // cache entry matches the conversation.
                            Group group = new Group(target.getTargetId(), target.getGroupName(), Uri.parse(target.getGroupIcon()));
                            TargetBeanDao.saveTarget(target);
                            RongIM.getInstance().refreshGroupInfoCache(group);
                        }
                    }

                    @Override
                    public void onError(VolleyError result) {
                        // Falls back to the stored target; when none was saved, nothing is
                        // refreshed.
                        TargetBean conversationInfo = TargetBeanDao.findTarget(targetId);
                        if (conversationInfo != null) {
                            Group group = new Group(conversationInfo.getTargetId(), conversationInfo.getGroupName(), Uri.parse(conversationInfo.getGroupIcon()));
                            RongIM.getInstance().refreshGroupInfoCache(group);
                        }
                    }
                }
        );
    }
}
