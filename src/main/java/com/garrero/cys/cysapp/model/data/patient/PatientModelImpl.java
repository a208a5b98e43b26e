/*
 * Serves patient pages by forwarding each query to the network tag service, then translating the
 * network callback into the data-layer callback the caller passed in.
 */
package com.garrero.cys.cysapp.model.data.patient;

import android.content.Context;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientListPageResult;
import com.garrero.cys.cysapp.model.data.ResultCallback;
import com.garrero.cys.cysapp.model.net.patient.TagService;
import com.garrero.cys.cysapp.model.net.patient.TagServiceImpl;

/**
 * 患者数据，查询由TagService.searchPatients完成
 */
public class PatientModelImpl implements PatientModel {

    /**
     * One service instance is created with each model and used for all of its queries.
     */
    private final TagService service = new TagServiceImpl();

    @Override
    public void loadPatientPage(Context context, String keyword, int page, int size, final ResultCallback<PatientListPageResult> callback) {
        // Spelled out by full name because it shares the simple name ResultCallback with the
        // imported data-layer type.
        service.searchPatients(context, keyword, page, size, new com.garrero.cys.cysapp.model.net.ResultCallback<PatientListPageResult>() {
            @Override
            public void onSuccess(PatientListPageResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(VolleyError error) {
                // VolleyError is an Exception, so it passes straight to onFailure without
                // wrapping.
                callback.onFailure(error);
            }
        });
    }
}
