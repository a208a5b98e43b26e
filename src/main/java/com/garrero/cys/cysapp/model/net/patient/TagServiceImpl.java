/*
 * Implements TagService by wrapping each call in an anonymous ApiRequest subclass. The method
 * picks a URL from TagUrls or PatientUrls and sends it with get or post. The subclass's onResponse
 * maps the raw response string with the inherited mapper into a method-specific bean and passes it
 * to onSuccess, while onError forwards the VolleyError unchanged. When mapping throws IOException,
 * every method here only dismisses the progress HUD and calls neither callback method, so the
 * caller receives no reply. No state is kept between calls.
 */
package com.garrero.cys.cysapp.model.net.patient;

import android.content.Context;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.model.net.ApiRequest;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.entity.ResponseMapBean;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientListPageResult;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientListResult;
import com.garrero.cys.cysapp.model.bean.patient.response.TagAndPCountListResult;
import com.garrero.cys.cysapp.model.bean.patient.response.TagListResult;
import com.garrero.cys.cysapp.model.bean.patient.response.UserInfoBYTargetId;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;

import java.io.IOException;
import java.util.Map;

/**
 * Has no fields; each call gets the URL-builder singletons again and creates a new request object.
 */
public class TagServiceImpl implements TagService {

    /* 获取标签列表 */
    @Override
    public void getTags(Context context, final ResponseCallback callback) {
        // The anonymous subclass captures callback, so the parameter must be final or effectively
        // final.
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                try {
                    // getPatientTags also uses TagListResult, so the full tag list and one
                    // patient's tags are read into the same bean shape.
                    TagListResult result = mapper.readValue(response, TagListResult.class);
                    callback.onSuccess(result);
                } catch (IOException e) {
                    // Only the HUD is dismissed here; callback.onError is not invoked, so a caller
                    // waiting for either outcome hears nothing.
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
               // Network and HTTP failures reach the caller as the same VolleyError object that
               // ApiRequest delivered.
               callback.onError(error);
            }
        };

        // Sends a GET to patientApiUrl + "/tags" with no query parameters.
        request.get(TagUrls.getInstance(context).buildTagsUrl());
    }

    /* 搜索患者 */
    @Override
    public void searchPatients(Context context , String key_word , int page_num , int page_size , final ResultCallback listener) {
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                try {
                    // The search reply maps to PatientListPageResult, which is a different bean
                    // from the PatientListResult that getTagPatients uses.
                    PatientListPageResult result = mapper.readValue(response,PatientListPageResult.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };

        // Uses PatientUrls rather than TagUrls; key_word "wang", page_num 2 and page_size 10
        // request patientApiUrl + "/patient/?name=wang&page_num=2&page_size=10".
        request.get(PatientUrls.getInstance(context).buildPatientSearchUrl(key_word,page_num,page_size));
    }

    /* 为患者添加新标签 */
    @Override
    public void addTagToPatient(Context context , String name, String patientId, final ResponseCallback listener) {
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                try {
                    ResponseBean result = mapper.readValue(response,ResponseBean.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };

        // Sends a POST with the tag name and patient id only in the query string
        // (?tag=<name>&patient_id=<patientId>); no params map is passed.
        request.post(TagUrls.getInstance(context).buildAddTagUrl(name,patientId));
    }

    /* 获取患者的标签 */
    @Override
    public void getPatientTags(Context context, String patientId, ResponseCallback listener) {
        // listener is not declared final, but the anonymous class may still capture it because the
        // method never reassigns it.
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                try {
                    TagListResult result = mapper.readValue(response,TagListResult.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };

        // Sends a GET to patientApiUrl + "/patient/tags?patient_id=<patientId>".
        request.get(TagUrls.getInstance(context).buildPatientTagsUrl(patientId));
    }

    /* 获取标签下的患者列表 */
    @Override
    public void getTagPatients(Context context , String tagId, ResponseCallback listener) {
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                try {
                    // The per-tag patient list uses PatientListResult, not the search bean.
                    PatientListResult result = mapper.readValue(response,PatientListResult.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };

        // Sends a GET to patientApiUrl + "/tags/patient?tag_id=<tagId>".
        request.get(TagUrls.getInstance(context).buildTagPatientsUrl(tagId));
    }

    /* 各个标签下患者的数量统计 */
    @Override
    public void getTagPatientCounts(Context context , final ResponseCallback listener){
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                try {
                    // TagAndPCountListResult holds the per-tag counts returned by the count
                    // endpoint.
                    TagAndPCountListResult result = mapper.readValue(response,TagAndPCountListResult.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };

        // Sends a GET with no parameters; the counts cover every tag the endpoint returns.
        request.get(TagUrls.getInstance(context).buildTagPatientCountUrl());
    }

    /* 创建标签 */
    @Override
    public void createTag(Context context , String name, final ResponseCallback listener) {
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                try {
                    // createTag is the only write method in this class whose reply is mapped to
                    // ResponseMapBean; the others use ResponseBean, so callers must cast
                    // onSuccess's argument to match.
                    ResponseMapBean result = mapper.readValue(response,ResponseMapBean.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };

        // The new tag's name travels as the tag query parameter, e.g. name "VIP" gives
        // patientApiUrl + "/tags/?tag=VIP", and no body map is sent.
        request.post(TagUrls.getInstance(context).buildCreateTagUrl(name));
    }

    /* 更新标签 */
    @Override
    public void updateTags(Context context , Map<String,Object> params,final ResponseCallback listener) {
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                try {
                    ResponseBean result = mapper.readValue(response,ResponseBean.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };

        // The caller's params map goes to post together with the URL; its keys are not checked
        // here.
        request.post(TagUrls.getInstance(context).buildUpdateTagsUrl(),params);
    }

    /* 标签排序 */
    @Override
    public void reorderTags(Context context , Map<String,Object> params, final ResponseCallback listener) {
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                try {
                    // The handling is the same as in updateTags; only the endpoint differs.
                    ResponseBean result = mapper.readValue(response,ResponseBean.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };

        // Sends a POST to patientApiUrl + "/tags/reorder" with the caller's params.
        request.post(TagUrls.getInstance(context).buildReorderTagsUrl(),params);
    }

    /* 删除标签 */
    @Override
    public void deleteTag(Context context , String tagId, final ResponseCallback listener) {
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                try {
                    // The delete reply is mapped to the generic ResponseBean, the same bean that
                    // update, reorder and set use.
                    ResponseBean result = mapper.readValue(response,ResponseBean.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };

        // The id goes in the path, not the query, and the request is a POST: tagId "7" gives
        // patientApiUrl + "/tags/7/delete".
        request.post(TagUrls.getInstance(context).buildDeleteTagUrl(tagId));
    }

    /* 设置患者的标签 */
    @Override
    public void setPatientTags(Context context , String pid, Map<String, Object> params, final ResponseCallback listener) {
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply to setting a patient's tags is mapped to ResponseBean.
                    ResponseBean result = mapper.readValue(response,ResponseBean.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };

        // The patient id goes in the query string as patient_id, and the tag assignment goes in
        // params.
        request.post(TagUrls.getInstance(context).buildSetPatientTagsUrl(pid),params);
    }

    /***
     * 获取IM用户信息
     * @param target_id
     * @param listener
     */
    @Override
    public void getImUserInfo(Context context ,String target_id, final ResultCallback listener) {
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                try {
                    // The IM lookup reply is mapped to UserInfoBYTargetId and delivered through a
                    // ResultCallback.
                    UserInfoBYTargetId result = mapper.readValue(response,UserInfoBYTargetId.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };
        // buildImInfoUrl builds on imApiUrl instead of patientApiUrl, e.g. imApiUrl +
        // "/im/info?im_id=<target_id>".
        request.get(PatientUrls.getInstance(context).buildImInfoUrl(target_id));
    }
}
