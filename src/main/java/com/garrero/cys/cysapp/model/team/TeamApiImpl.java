/*
 * Implements the team API by sending one HTTP request per call and turning the reply into a typed
 * result for the caller's callback. Each method creates an anonymous ApiRequest, overrides
 * onResponse and onError, and in the same expression sends it with get, post or postParams to a
 * URL built by the shared TeamUrls instance. onResponse maps the body with the objectMapper
 * inherited from ApiRequest into a bean class chosen per endpoint and passes it to
 * callback.onSuccess, while transport errors go straight to callback.onError. Except in
 * checkInGroup, a body that fails to map only dismisses the progress HUD and reaches neither
 * callback method.
 */
package com.garrero.cys.cysapp.model.team;

import android.content.Context;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.model.net.ApiRequest;
import com.garrero.cys.cysapp.model.net.JsonCallback;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.entity.ResponseMapBean;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientListPageResult;
import com.garrero.cys.cysapp.model.bean.team.entity.CreateDoctorTeamBean;
import com.garrero.cys.cysapp.model.bean.team.response.IMPatientGroupInfo;
import com.garrero.cys.cysapp.model.bean.team.response.TeamDetailResult;
import com.garrero.cys.cysapp.model.bean.team.response.TeamDoctorListResult;
import com.garrero.cys.cysapp.model.bean.team.response.TeamGroupIds;
import com.garrero.cys.cysapp.model.bean.team.response.TeamInvitationListResult;
import com.garrero.cys.cysapp.model.bean.team.response.TeamListResult;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Project: cysapp.
 */
public class TeamApiImpl implements TeamApi {

    /**
     * Sends params as the request body to the team root URL and delivers the reply as a
     * CreateDoctorTeamBean; the callback is declared final because the anonymous request below
     * captures it.
     */
    @Override
    public void createTeam(Context context, Map<String, Object> params, final ResponseCallback callback) {
        // The request is built and sent in one expression, so both overrides are in place before
        // any reply can arrive, and no reference to the request object is kept.
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    CreateDoctorTeamBean createTeamBean = objectMapper.readValue(result, CreateDoctorTeamBean.class);
                    callback.onSuccess(createTeamBean);
                } catch (IOException e) {
                    // readValue throws IOException for malformed or mismatched JSON; in that case
                    // the progress HUD is dismissed and neither onSuccess nor onError is called,
                    // so the caller gets no reply for this request.
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Network and HTTP failures reported by ApiRequest are passed through unchanged.
                callback.onError(volleyError);
            }
        }.postParams(TeamUrls.getInstance(context).getTeamsUrl(), params);
    }

    /**
     * POST with no body; the team id travels in the path, e.g. id 42 gives base + /team/delete/42,
     * and the reply is read as a ResponseMapBean.
     */
    @Override
    public void deleteTeam(Context context, String teamId, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    ResponseMapBean responseMap = objectMapper.readValue(result, ResponseMapBean.class);
                    callback.onSuccess(responseMap);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        }.post(TeamUrls.getInstance(context).deleteTeamUrl(teamId));
    }

    /**
     * Unlike most methods here it takes a ResultCallback; the GET reply is read as a
     * TeamListResult.
     */
    @Override
    public void getOwnedTeams(Context context, final ResultCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    TeamListResult teamList = objectMapper.readValue(result, TeamListResult.class);
                    callback.onSuccess(teamList);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        }.get(TeamUrls.getInstance(context).ownedTeamsUrl());
    }

    /**
     * Shares TeamListResult with getOwnedTeams; only the URL and the callback type differ.
     */
    @Override
    public void getParticipatedTeams(Context context, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    TeamListResult teamList = objectMapper.readValue(result, TeamListResult.class);
                    callback.onSuccess(teamList);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        }.get(TeamUrls.getInstance(context).participatedTeamsUrl());
    }

    /**
     * GET of the pending invitations, read as a TeamInvitationListResult.
     */
    @Override
    public void getInvitations(Context context, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    TeamInvitationListResult listResult = objectMapper.readValue(result,
                            TeamInvitationListResult.class);
                    callback.onSuccess(listResult);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        }.get(TeamUrls.getInstance(context).invitationsUrl());
    }

    /**
     * Both ids go in the query string of a POST with no body, e.g. team 7 and doctor 15 give base
     * + /team/invitation?team_id=7&doctor_id=15; the reply is read as the plain ResponseBean.
     */
    @Override
    public void inviteDoctor(Context context, String teamId, String doctorId, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    ResponseBean response = objectMapper.readValue(result, ResponseBean.class);
                    callback.onSuccess(response);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        }.post(TeamUrls.getInstance(context).inviteDoctorUrl(teamId, doctorId));
    }

    /**
     * Posts to the confirm URL with the team id as a query parameter and reads a ResponseMapBean.
     */
    @Override
    public void confirmInvitation(Context context, String teamId, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    ResponseMapBean response = objectMapper.readValue(result, ResponseMapBean.class);
                    callback.onSuccess(response);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        }.post(TeamUrls.getInstance(context).confirmInvitationUrl(teamId));
    }

    /**
     * The team id is in the path and the doctors to remove are in params, which postParams sends
     * as the body.
     */
    @Override
    public void removeDoctors(Context context, String teamId, Map<String, Object> params,
                  final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    ResponseMapBean response = objectMapper.readValue(result, ResponseMapBean.class);
                    callback.onSuccess(response);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        }.postParams(TeamUrls.getInstance(context).removeDoctorsUrl(teamId), params);
    }

    /**
     * Same shape as deleteTeam but on /team/{id}/doctors/quit, read as a ResponseMapBean.
     */
    @Override
    public void quitTeam(Context context, String teamId, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    ResponseMapBean response = objectMapper.readValue(result, ResponseMapBean.class);
                    callback.onSuccess(response);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        }.post(TeamUrls.getInstance(context).quitTeamUrl(teamId));
    }

    /**
     * GET of /team/{id}/doctors, read as a TeamDoctorListResult.
     */
    @Override
    public void getTeamDoctors(Context context, String teamId, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    TeamDoctorListResult response = objectMapper.readValue(result, TeamDoctorListResult.class);
                    callback.onSuccess(response);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        }.get(TeamUrls.getInstance(context).teamDoctorsUrl(teamId));
    }

    /**
     * GET of /team/{id}/ with its trailing slash, read as a TeamDetailResult.
     */
    @Override
    public void getTeamDetail(Context context, String teamId, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    TeamDetailResult response = objectMapper.readValue(result, TeamDetailResult.class);
                    callback.onSuccess(response);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        }.get(TeamUrls.getInstance(context).teamDetailUrl(teamId));
    }

    /**
     * The paging values go into the query string unchecked, e.g. page 2 of size 20 for team 7
     * gives base + /team/7/patient?page_num=2&page_size=20; the reply is a PatientListPageResult.
     */
    @Override
    public void getTeamPatients(Context context, String teamId, int pageNum, int pageSize, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    PatientListPageResult response = objectMapper.readValue(result, PatientListPageResult.class);
                    callback.onSuccess(response);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        }.get(TeamUrls.getInstance(context).teamPatientsPageUrl(teamId, pageNum, pageSize));
    }

    /**
     * Posts params to /team/{id}/patient and reads the generic ResponseBean, the same type
     * removePatients uses.
     */
    @Override
    public void addPatients(Context context, String teamId, Map<String, Object> params,
                  final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    ResponseBean response = objectMapper.readValue(result, ResponseBean.class);
                    callback.onSuccess(response);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        }.postParams(TeamUrls.getInstance(context).addPatientsUrl(teamId), params);
    }

    /**
     * Differs from addPatients only by the /patient/delete suffix on the URL.
     */
    @Override
    public void removePatients(Context context, String teamId, Map<String, Object> params,
                  final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    ResponseBean response = objectMapper.readValue(result, ResponseBean.class);
                    callback.onSuccess(response);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        }.postParams(TeamUrls.getInstance(context).removePatientsUrl(teamId), params);
    }

    /**
     * POST with the team and patient ids in the query string; the reply is an IMPatientGroupInfo
     * delivered through a ResultCallback.
     */
    @Override
    public void initiateImGroup(Context context, String teamId, String patientId, final ResultCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    IMPatientGroupInfo groupInfo = objectMapper.readValue(result, IMPatientGroupInfo.class);
                    callback.onSuccess(groupInfo);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        }.post(TeamUrls.getInstance(context).initiateImUrl(teamId, patientId));
    }

    /**
     * GET of /team/im/groups?team_id={id}, read as TeamGroupIds and delivered through a
     * ResultCallback.
     */
    @Override
    public void getTeamGroupIds(Context context, String teamId, final ResultCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    TeamGroupIds groupIds = objectMapper.readValue(result, TeamGroupIds.class);
                    callback.onSuccess(groupIds);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        }.get(TeamUrls.getInstance(context).teamImGroupsUrl(teamId));
    }

    /**
     * The only method that takes a JsonCallback and skips bean mapping, handing the body over as a
     * JSONObject. Its URL is the static TeamUrls.inGroupPath, built from the group base URL and
     * not from the instance config, so the context here only feeds ApiRequest.
     */
    @Override
    public void checkInGroup(Context context, Map<String, Object> params, final JsonCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String result) {
                try {
                    // JSONObject throws JSONException when the body is not a JSON object, for
                    // example a JSON array or plain text.
                    JSONObject jsonObject = new JSONObject(result);
                    callback.onSuccess(jsonObject);
                } catch (JSONException e) {
                    // A malformed body goes to the caller as an error.
                    e.printStackTrace();
                    // Wrapping the exception in a VolleyError lets callers handle a bad body
                    // through the same onError they use for network failures.
                    callback.onError(new VolleyError(e));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        }.postParams(TeamUrls.inGroupPath, params);
    }
}
