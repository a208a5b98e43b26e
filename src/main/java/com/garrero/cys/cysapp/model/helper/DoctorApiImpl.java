/*
 * Implements DoctorApi by turning each call into one HTTP request. The URL comes from DoctorUrls,
 * an anonymous ApiRequest subclass overrides onResponse and onError, and the final get or post
 * call sends it. onResponse receives the raw body as a string and maps it to the bean type that
 * method expects before passing it on, while onError forwards the VolleyError unchanged. When a
 * body cannot become a bean, no callback runs, so dismissing the static ProgressHudHelper HUD is
 * the only visible effect. uploadFile is the one method that goes through HttpUtil instead.
 */
package com.garrero.cys.cysapp.model.helper;

import android.content.Context;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.model.net.ApiRequest;
import com.garrero.cys.cysapp.model.net.RequestCallback;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.FansBean;
import com.garrero.cys.cysapp.model.bean.doctor.entity.BannerBean;
import com.garrero.cys.cysapp.model.bean.doctor.entity.ImgtxtSeverInfo;
import com.garrero.cys.cysapp.model.bean.doctor.entity.MonthSeverInfo;
import com.garrero.cys.cysapp.model.bean.doctor.entity.MsgCount;
import com.garrero.cys.cysapp.model.bean.doctor.entity.PhoneSeverInfo;
import com.garrero.cys.cysapp.model.bean.doctor.entity.ServerList;
import com.garrero.cys.cysapp.model.bean.doctor.entity.SeverInfo;
import com.garrero.cys.cysapp.model.bean.doctor.entity.ShareFriendBean;
import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorDetails;
import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorListResult;
import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorPatientCount;
import com.garrero.cys.cysapp.model.bean.doctor.response.IMPatientInfo;
import com.garrero.cys.cysapp.model.bean.entity.ResponseMapBean;
import com.garrero.cys.cysapp.model.http.HttpUtil;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;

import java.io.IOException;
import java.util.Map;

/**
 * Each call sends one request and maps the JSON body to a bean. Most methods use objectMapper, and
 * an IOException there only dismisses the HUD, with no callback. getFansList and postWxPatientInvite
 * use jsonParser and treat a null result the same way. Errors always go to callback.onError.
 */
public class DoctorApiImpl implements DoctorApi {


    /**
     * Sends a GET whose query carries name, pageNum and pageSize as DoctorUrls concatenates them.
     * For name "li", page 2 and size 10, the URL ends with "/?name=li&page_num=2&page_size=10".
     * The body becomes a DoctorListResult.
     */
    @Override
    public void getDoctorList(Context context, String name, int pageNum , int pageSize , final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    DoctorListResult data = objectMapper.readValue(_data, DoctorListResult.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.get(DoctorUrls.getInstance(context).getDoctorListUrl(name, pageNum, pageSize));
    }

    /**
     * Despite its get prefix, this sends a POST with no body. The patient ID travels only in the
     * query of the im/initiate URL, and the reply is mapped to IMPatientInfo.
     */
    @Override
    public void getImPatientInfo(Context context, String patientId, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    IMPatientInfo data = objectMapper.readValue(_data, IMPatientInfo.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.post(DoctorUrls.getInstance(context).getImInitiateUrl(patientId));
    }

    /**
     * type is final so the anonymous handler can still read it when the response arrives. It both
     * sets the URL (service_type=type) and chooses which bean class the body becomes.
     */
    @Override
    public void getServiceInfoByType(Context context, final int type, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    ResponseBean data = null;
                    // 0 maps to ImgtxtSeverInfo, 1 to PhoneSeverInfo and 2 to MonthSeverInfo, all
                    // assignable to ResponseBean. Any other value matches no case, so data stays
                    // null and onSuccess is still called. For example, type 3 requests
                    // service_type=3 and hands the caller null.
                    switch (type ){
                        case 0:
                            data = objectMapper.readValue(_data, ImgtxtSeverInfo.class);
                            break;
                        case 1:
                            data = objectMapper.readValue(_data, PhoneSeverInfo.class);
                            break;
                        case 2:
                            data = objectMapper.readValue(_data, MonthSeverInfo.class);
                            break;
                    }
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.get(DoctorUrls.getInstance(context).getServiceUrl(type));
    }

    /**
     * Uses the same service endpoint as getServiceInfoByType but leaves service_type empty. The
     * body is read as the general SeverInfo bean rather than a per-type one.
     */
    @Override
    public void getServiceInfo(Context context, final ResultCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    SeverInfo data = objectMapper.readValue(_data, SeverInfo.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.get(DoctorUrls.getInstance(context).getServiceTypeUrl());
    }
    /**
     * The map posted is the method's data parameter. Inside onResponse, the local ResponseMapBean
     * also named data shadows it, so code added there cannot reach the request map by that name.
     */
    @Override
    public void postServiceInfo(Context context, Map<String, Object> data, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    ResponseMapBean data = objectMapper.readValue(_data, ResponseMapBean.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.post(DoctorUrls.getInstance(context).getServiceBaseUrl() , data);
    }

    /**
     * GETs the patient/stats path under doctorBaseUrl, and the callback receives a
     * DoctorPatientCount.
     */
    @Override
    public void getPatientCount(Context context, final ResultCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    DoctorPatientCount data = objectMapper.readValue(_data, DoctorPatientCount.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.get(DoctorUrls.getInstance(context).getPatientStatsUrl());
    }

    /**
     * The config endpoint sits under apiConfig.serviceUrl rather than doctorBaseUrl, and the body
     * becomes a ServerList.
     */
    @Override
    public void getServerConfig(Context context, final ResultCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    ServerList data = objectMapper.readValue(_data, ServerList.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.get(DoctorUrls.getInstance(context).getConfigUrl());
    }

    /**
     * Banner data is fetched from apiConfig.baseUrl itself, with no path appended.
     */
    @Override
    public void getBannerInfo(Context context, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    BannerBean data = objectMapper.readValue(_data, BannerBean.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.get(DoctorUrls.getInstance(context).getBaseUrl());
    }


    /**
     * This method and getWxInviteShare read static URL constants that were fixed when DoctorUrls
     * was loaded, so context here only feeds the ApiRequest constructor. Both parse into
     * ShareFriendBean.
     */
    @Override
    public void getWxQrcodeShare(Context context, final ResultCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    ShareFriendBean data = objectMapper.readValue(_data, ShareFriendBean.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.get(DoctorUrls.wxQrcodeShareUrl);
    }

    @Override
    public void getWxInviteShare(Context context, final ResultCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    ShareFriendBean data = objectMapper.readValue(_data, ShareFriendBean.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.get(DoctorUrls.wxInviteDoctorUrl);
    }

    /**
     * The reply is read with the DoctorPatientCount class but typed as ResponseBean, so callers
     * receive it through the base type. The posted map is the outer data parameter, which the
     * local variable shadows inside onResponse.
     */
    @Override
    public void postSmsInvite(Context context, Map<String, Object> data, final ResultCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    ResponseBean data = objectMapper.readValue(_data, DoctorPatientCount.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.post(DoctorUrls.smsInvitePatientUrl , data);
    }


    @Override
    public void uploadFile(Context context, String filePath, final RequestCallback callback) {
        // Skips ApiRequest entirely, so there is no JSON mapping or HUD dismissal here. The
        // callback gets whatever the xUtils upload reports, and "file" is the form field name.
        HttpUtil.uploadFile(DoctorUrls.getInstance(context).getFileUploadUrl(), filePath, "file", callback);
    }

    /**
     * Follows the same pattern as postSmsInvite: it POSTs the params map to imPublishUrl, maps the
     * reply with DoctorPatientCount and passes it on as a ResponseBean.
     */
    @Override
    public void postImMessage(Context context, Map<String, Object> data, final ResultCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    ResponseBean data = objectMapper.readValue(_data, DoctorPatientCount.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.post(DoctorUrls.imPublishUrl,data);
    }


    /**
     * Takes no doctor ID and calls the fixed doctorDetailsUrl constant. The body becomes
     * DoctorDetails.
     */
    @Override
    public void getDoctorDetails(Context context, final ResultCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    DoctorDetails data = objectMapper.readValue(_data, DoctorDetails.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.get(DoctorUrls.doctorDetailsUrl);
    }

    /**
     * msgCountUrl already fixes msg_type=doctor and read_status=0 in its query, so no arguments
     * are needed. The count arrives as a MsgCount bean.
     */
    @Override
    public void getMsgCount(Context context, final ResultCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    MsgCount data = objectMapper.readValue(_data, MsgCount.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.get(DoctorUrls.msgCountUrl);
    }


    /**
     * There is no try block here because jsonParser.parse throws no checked exception, so the only
     * failure branch is a null result. For page 1 and size 20, the URL is doctorBaseUrl +
     * "/fans/?page_num=1&page_size=20".
     */
    @Override
    public void getFansList(Context context, int pageNum , int pageSize, final ResultCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                FansBean data = jsonParser.parse(_data, FansBean.class);
                if (data != null)
                    callback.onSuccess(data);
                else
                    ProgressHudHelper.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.get(DoctorUrls.getInstance().getFansUrl(pageNum , pageSize));
    }

    /**
     * POSTs with no body, putting targetId in the patient_id query value. The reply is parsed into
     * a plain ResponseBean.
     */
    @Override
    public void postWxPatientInvite(Context context, String targetId, final ResultCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                ResponseBean data = jsonParser.parse(_data, ResponseBean.class);
                if (data != null)
                    callback.onSuccess(data);
                else
                    ProgressHudHelper.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.post(DoctorUrls.getInstance().getWxInviteUrl(targetId));
    }
}
