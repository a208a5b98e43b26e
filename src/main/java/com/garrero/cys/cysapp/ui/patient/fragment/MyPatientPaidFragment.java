/*
 * Fetches one page of patients and shows it in a list whose rows each open an IM private chat.
 * onActivityCreated looks up the ListView and sets its click handler before calling loadPatients,
 * because the success callback puts a new adapter on that same ListView.
 */
package com.garrero.cys.cysapp.ui.patient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.net.patient.TagServiceImpl;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientListPageResult;
import com.garrero.cys.cysapp.ui.patient.adapter.PatientListAdapter;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 内容负责填充容器+事件处理
 */
public class MyPatientPaidFragment extends Fragment {

    private List<PatientInfo> patients = new ArrayList<>();
    private ListView listView;
    private TagServiceImpl patientService = new TagServiceImpl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the parent means the layout root's own layout parameters are not
        // resolved against the container.
        return inflater.inflate(R.layout.list_activity, null);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        listView = (ListView) getView().findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same chat target, "demo_patient", with an empty title; the
                // tapped position and id are not used.
                RongIM.getInstance().startPrivateChat(getActivity(), "demo_patient", "");

            }
        });
        loadPatients();
        super.onActivityCreated(savedInstanceState);
    }

    public void loadPatients() {

        // Sends an empty keyword for page 0 with a page size of 100, so only that one page is
        // shown.
        patientService.searchPatients(getActivity(), "", 0, 100, new ResultCallback<PatientListPageResult>() {
            @Override
            public void onSuccess(PatientListPageResult result) {
                super.onSuccess(result);
                // Replaces the list rather than appending to it, so each call shows only the
                // latest response.
                patients = result.getPatientContent().getContent();
                listView.setAdapter(new PatientListAdapter(patients,getActivity()));
            }

            @Override
            public void onError(VolleyError e) {
                super.onError(e);
            }
        });
    }
}
