/*
 * Lists every patient returned by one load, ordered by the first letter of the name's pinyin, with
 * a side bar of letters that jumps the list to a section. initData builds the adapter, parser,
 * comparator and model and then starts the load. On success the callback replaces the patient
 * list, tags each patient with a sort letter, sorts the list and hands it to the adapter. Callers
 * read the list, including each patient's check flag, through getPatients, and redraw with
 * refreshList.
 */
package com.garrero.cys.cysapp.ui.toolbox.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseFragment;
import com.garrero.cys.cysapp.app.BasePresenter;
import com.garrero.cys.cysapp.model.data.patient.PatientModel;
import com.garrero.cys.cysapp.model.data.patient.PatientModelImpl;
import com.garrero.cys.cysapp.model.data.ResultCallback;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientContent;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientListPageResult;
import com.garrero.cys.cysapp.model.bean.toolbox.bean.PingyinPatientInfoComparator;
import com.garrero.cys.cysapp.ui.toolbox.adapter.PatientAdapter;
import com.garrero.cys.cysapp.widget.sortview.CharacterParser;
import com.garrero.cys.cysapp.widget.sortview.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_select_patient_layout)
public class SelectPatientsFragment extends BaseFragment {

    @ViewInject(R.id.lv_patients)
    private ListView listView;
    @ViewInject(R.id.dialog)
    private TextView dialogText;
    @ViewInject(R.id.sidrbar)
    private SideBar sideBar;
    @ViewInject(R.id.pb_loading)
    private ProgressBar progressBar;


    private PatientAdapter patientAdapter;

    private PatientModel model;

    private List<PatientInfo> patients;

    private CharacterParser characterParser;

    private PingyinPatientInfoComparator comparator;

    @Override
    protected void initView() {
        // Lets the side bar show the touched letter in this text view; hideDialog hides it again.
        sideBar.setTextView(dialogText);
        // The spinner stays visible until the load either succeeds with the expected code or
        // fails.
        progressBar.setVisibility(View.VISIBLE);

    }

    public void hideDialog(){
        dialogText.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListeners() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter is null until initData runs, so touches before that are ignored.
                if (patientAdapter != null) {
                    // Finds the first row for the touched letter; -1 means no patient has it, and
                    // the list then stays where it is.
                    int position = patientAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }

                }
            }
        });
    }

    @Override
    protected void initData() {
        patients = new ArrayList<>();
        patientAdapter = new PatientAdapter();
        characterParser = CharacterParser.getInstance();
        comparator = new PingyinPatientInfoComparator();
        model = new PatientModelImpl();
        loadPatients();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    public void loadPatients(){
        listView.setAdapter(patientAdapter);
        model.loadPatientPage(getContext(), "", 0, Integer.MAX_VALUE, new ResultCallback<PatientListPageResult>() {
            @Override
            public void onSuccess(PatientListPageResult obj) {
                super.onSuccess(obj);
                // Only a response code of 2000 updates the list; any other code leaves the spinner
                // showing and the list unchanged.
                if (obj.code == 2000) {
                    PatientContent patientContent = obj.getPatientContent();
                    if (patientContent.getContent() != null) {
                        // With null content the earlier list is kept, which is the empty list from
                        // initData on a first load, and it is still tagged and sorted.
                        patients = patientContent.getContent();
                    }
                    // Sort letters are assigned before sorting and before the adapter receives the
                    // list.
                    assignSortLetters(patients);
                    Collections.sort(patients,comparator);
                    progressBar.setVisibility(View.GONE);
                    patientAdapter.setData(patients);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);

                // On failure only the spinner is hidden; the list is left as it was.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public List<PatientInfo> getPatients() {
        return patients;
    }

    public void refreshList(){
        if(patientAdapter != null){
            patientAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 分配索引
     */
    private void assignSortLetters(List<PatientInfo> patients) {
        for (int i = 0; i < patients.size(); i++) {
            String targetPinYin = characterParser.toPinyin(patients.get(i).getmPatientName());
            // The first pinyin character, upper-cased, becomes the letter. For example, pinyin
            // starting "zhang" gives "Z", while a leading digit or symbol fails the A–Z test below
            // and gives "#".
            String sortLetter = targetPinYin.substring(0, 1).toUpperCase();
            //判断是否为字母
            if (sortLetter.matches("[A-Z]")) {
                patients.get(i).setSortLetters(sortLetter.toUpperCase());
            } else {
                patients.get(i).setSortLetters("#");
            }

        }
    }

    /**
     * 获取勾选的患者
     */
    private List<PatientInfo> getCheckedPatients(){
        // Collects the checked patients in list order into a new list, so changing the result
        // leaves the fragment's list untouched.
        List<PatientInfo> patients = new ArrayList<>();
        for (PatientInfo patient : this.patients) {
            if(patient.isCheck()){
                patients.add(patient);
            }
        }
        return patients;
    }

}
