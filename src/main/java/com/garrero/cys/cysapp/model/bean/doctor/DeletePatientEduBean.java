package com.garrero.cys.cysapp.model.bean.doctor;

import com.google.gson.annotations.SerializedName;
import com.garrero.cys.cysapp.model.http.GsonResponseParser;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

import org.xutils.http.annotation.HttpResponse;

/**
 * Description:删除患者教育
 */
@HttpResponse(parser = GsonResponseParser.class)
public class DeletePatientEduBean extends ResponseBean{


    /**
     * result : 1
     */

    @SerializedName("result")
    public int result;


}
