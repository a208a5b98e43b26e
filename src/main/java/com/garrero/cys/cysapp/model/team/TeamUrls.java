/*
 * Builds the server URLs used by TeamApiImpl by appending fixed paths and query strings to the
 * configured base URL. A single instance is created lazily on the first getInstance call, taking
 * its ApiConfig from the context passed then; later calls return that instance whatever context
 * they pass. Ids, keywords and paging values are concatenated as given with no encoding, so they
 * must already be URL-safe.
 */
package com.garrero.cys.cysapp.model.team;

import android.content.Context;

import com.garrero.cys.cysapp.model.net.ApiConfig;

/**
 * Project: cysapp.
 */
public class TeamUrls {
    /**
     * Computed once when the class is initialized, from ApiConfig.current() and not from the
     * instance config, so it keeps the groupBaseUrl value of that moment.
     */
    public static final String inGroupPath = ApiConfig.current().groupBaseUrl + "/is_in_group";
    private static TeamUrls instance;

    private Context context;
    private ApiConfig config;

    /**
     * Only config is set here; every URL method below reads its baseUrl.
     */
    private TeamUrls(Context context) {
        this.config = ApiConfig.getInstance(context);
    }

    public static TeamUrls getInstance(Context context) {
        if (instance == null) {
            instance = new TeamUrls(context);
        }
        return instance;
    }

    /**
     * 创建医生团队
     */
    public String getTeamsUrl() {
        // The trailing slash is part of the create endpoint: base + /team/.
        return ((config.baseUrl) + "/team/");
    }

    /**
     * 删除医生团队
     */
    public String deleteTeamUrl(String teamId) {
        return ((config.baseUrl) + "/team/delete/" + teamId);
    }

    /**
     * 获取我创建的医生团队
     */
    public String ownedTeamsUrl() {
        return ((config.baseUrl) + "/team/owned");
    }

    /**
     * 获取我参与的医生团队
     */
    public String participatedTeamsUrl() {
        return ((config.baseUrl) + "/team/participated");
    }

    /**
     * 获取需要我处理的邀请
     */
    public String invitationsUrl() {
        return ((config.baseUrl) + "/team/invitation");
    }

    /**
     * 邀请医生加入医生团队
     */
    public String inviteDoctorUrl(String teamId, String doctorId) {
        // A null id is appended as the text null, e.g. giving team_id=null in the query.
        return ((config.baseUrl) + "/team/invitation?" + "team_id=" + teamId +
                "&doctor_id=" + doctorId);
    }

    /**
     * 确认加入医生团队
     */
    public String confirmInvitationUrl(String teamId) {
        return ((config.baseUrl) + "/team/invitation/confirm?" + "team_id=" + teamId);
    }

    /**
     * 删除圈成员
     */
    public String removeDoctorsUrl(String teamId) {
        return ((config.baseUrl) + "/team/" + teamId + "/doctors/delete");
    }

    /**
     * 退出医生团队
     */
    public String quitTeamUrl(String teamId) {
        return ((config.baseUrl) + "/team/" + teamId + "/doctors/quit");
    }

    /**
     * 获取圈成员
     */
    public String teamDoctorsUrl(String teamId) {
        return ((config.baseUrl) + "/team/" + teamId + "/doctors");
    }

    /**
     * 获取团队详情
     */
    public String teamDetailUrl(String teamId) {
        // Unlike teamDoctorsUrl, this path ends in a slash.
        return ((config.baseUrl) + "/team/" + teamId + "/");
    }

    /**
     * 按名称分页搜索
     */
    public String patientSearchUrl(String keyword, int pageNum, int pageSize) {
        // Queries the bare base path, e.g. keyword li, page 1, size 10 gives base +
        // /?name=li&page_num=1&page_size=10.
        return ((config.baseUrl) + "/?" + "name=" + keyword + "&page_num=" + pageNum
                + "&page_size=" + pageSize);
    }

    /**
     * 分页获取团队内的患者
     */
    public String teamPatientsPageUrl(String teamId, int pageNum, int pageSize) {
        return ((config.baseUrl) + "/team/" + teamId + "/patient?" + "page_num=" + pageNum
                + "&page_size=" + pageSize);
    }

    /**
     * 添加患者到圈内部
     */
    public String addPatientsUrl(String teamId) {
        return ((config.baseUrl) + "/team/" + teamId + "/patient");
    }

    /**
     * 从圈内部删除患者
     */
    public String removePatientsUrl(String teamId) {
        return ((config.baseUrl) + "/team/" + teamId + "/patient/delete");
    }

    /**
     * 发起团队与患者的群聊
     */
    public String initiateImUrl(String teamId, String patientId) {
        // Both ids go in the query string, e.g. team 7 and patient 3 give base +
        // /team/im/initiate?team_id=7&patient_id=3.
        return ((config.baseUrl) + "/team/im/initiate?" + "team_id=" + teamId + "&patient_id=" + patientId);
    }

    /**
     * 获得所有群id
     */
    public String teamImGroupsUrl(String teamId) {
        return ((config.baseUrl) + "/team/im/groups?" + "team_id=" + teamId);
    }
}
