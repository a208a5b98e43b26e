/*
 * Shows a fixed list of 20 generated patients in a ListView. Their ids run from "0" to "19" and
 * their names are "排序患者" followed by the same number. Tapping any row opens a RongIM private chat
 * with the fixed target id "demo_user" and an empty title.
 */
package com.garrero.cys.cysapp.ui.patient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.ui.patient.adapter.PatientListAdapter;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class MyPatientListFragment extends Fragment {
    /**
     * The adapter receives this same list object, so fillPatients must run before setAdapter for
     * the rows to appear.
     */
    private List<PatientInfo> patients = new ArrayList<>();
    private ListView listView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout's layout params are not applied.
        return inflater.inflate(R.layout.list_activity, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Filled before the adapter is created. fillPatients starts from an empty list, so a
        // recreated view shows the same 20 rows.
        fillPatients();
        listView = (ListView) getView().findViewById(R.id.listView);
        listView.setAdapter(new PatientListAdapter(patients, getActivity()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is not read; every row opens the same chat.
                RongIM.getInstance().startPrivateChat(getActivity(), "demo_user", "");
            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    public void fillPatients() {
        patients.clear();
        // Ids and names come from the loop index, e.g. i = 3 gives id "3" and a name ending in 3.
        for (int i = 0; i < 20; i++) {
            PatientInfo info = new PatientInfo();
            info.setmPatientId(i + "");
            info.setmPatientName("排序患者" + i);
            patients.add(info);
        }
    }
}
