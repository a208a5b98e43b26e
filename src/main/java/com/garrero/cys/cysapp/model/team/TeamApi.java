package com.garrero.cys.cysapp.model.team;

import android.content.Context;

import com.garrero.cys.cysapp.model.net.JsonCallback;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;

import java.util.Map;

/**
 * Project: cysapp.
 */
public interface TeamApi {
    /**
     * 创建医生团队
     *
     * @param params   请求参数
     * @param callback 响应回调
     */
    void createTeam(Context context, Map<String, Object> params, ResponseCallback callback);

    /**
     * 删除医生团队
     *
     * @param teamId   医生团队ID
     * @param callback 响应回调
     */
    void deleteTeam(Context context, String teamId, ResponseCallback callback);

    /**
     * 获取我创建的医生团队
     *
     * @param callback 响应回调
     */
    void getOwnedTeams(Context context, ResultCallback callback);

    /**
     * 获取我参与的医生团队
     *
     * @param callback 响应回调
     */
    void getParticipatedTeams(Context context, ResponseCallback callback);

    /**
     * 获取需要我处理的邀请
     *
     * @param callback 响应回调
     */
    void getInvitations(Context context, ResponseCallback callback);

    /**
     * 邀请医生加入医生团队
     *
     * @param teamId   医生团队ID
     * @param doctorId 被邀请医生ID
     * @param callback 响应回调
     */
    void inviteDoctor(Context context, String teamId, String doctorId, ResponseCallback callback);

    /**
     * 确认加入医生团队
     *
     * @param teamId   医生团队ID
     * @param callback 响应回调
     */
    void confirmInvitation(Context context, String teamId, ResponseCallback callback);

    /**
     * 删除圈成员
     *
     * @param teamId   医生团队ID
     * @param params   请求参数
     * @param callback 响应回调
     */
    void removeDoctors(Context context, String teamId, Map<String, Object> params, ResponseCallback callback);

    /**
     * 退出医生团队
     *
     * @param teamId   医生团队ID
     * @param callback 响应回调
     */
    void quitTeam(Context context, String teamId, ResponseCallback callback);

    /**
     * 获取医生团队成员
     *
     * @param teamId   医生团队ID
     * @param callback 响应回调
     */
    void getTeamDoctors(Context context, String teamId, ResponseCallback callback);

    /**
     * 添加患者到医生团队
     *
     * @param teamId   医生团队ID
     * @param params   请求参数
     * @param callback 响应回调
     */
    void addPatients(Context context, String teamId, Map<String, Object> params, ResponseCallback callback);

    /**
     * 从医生团队删除患者
     *
     * @param teamId   医生团队ID
     * @param params   请求参数
     * @param callback 响应回调
     */
    void removePatients(Context context, String teamId, Map<String, Object> params, ResponseCallback callback);

    /**
     * 获取医生团队详情
     *
     * @param teamId   医生团队ID
     * @param callback 响应回调
     */
    void getTeamDetail(Context context, String teamId, ResponseCallback callback);

    /**
     * 分页获取医生团队的患者
     *
     * @param teamId   医生团队ID
     * @param pageNum  页码
     * @param pageSize 每页数量
     * @param callback 响应回调
     */
    void getTeamPatients(Context context, String teamId, int pageNum, int pageSize, ResponseCallback callback);

    /**
     * 发起团队与患者的群聊
     *
     * @param teamId    医生团队ID
     * @param patientId 患者ID
     * @param callback  响应回调
     */
    void initiateImGroup(Context context, String teamId, String patientId, ResultCallback callback);

    /**
     * 获取医生团队的所有群ID
     *
     * @param teamId   医生团队ID
     * @param callback 响应回调
     */
    void getTeamGroupIds(Context context, String teamId, ResultCallback callback);

    /**
     * 查询是否已在群中
     *
     * @param params   请求参数
     * @param callback 响应回调
     */
    void checkInGroup(Context context, Map<String, Object> params, JsonCallback callback);
}
