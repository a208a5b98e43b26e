/*
 * Lists all of the doctor's patients sorted by the first letter of their pinyin, with a letter
 * side bar for jumping and a text box that filters the list. initViews wires the side bar, starts
 * loadPatients, then sets up the list and the filter. A successful load turns the patients into
 * sort models with a letter, sorts them, builds the adapter (the selectable variant gets
 * selectedPatientIds) and sets it on the list. The side bar and the filter both need adapter and
 * sourceModels, which stay null until that first success. A tap hands the patient to whichever
 * host activity type matches.
 */
package com.garrero.cys.cysapp.ui.patient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.net.patient.TagServiceImpl;
import com.garrero.cys.cysapp.model.bean.patient.PatientSortModel;
import com.garrero.cys.cysapp.model.bean.patient.PinyinComparator;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientContent;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientListPageResult;
import com.garrero.cys.cysapp.ui.patient.adapter.PatientSortAdapter;
import com.garrero.cys.cysapp.ui.patient.activity.MyPatientLibraryActivity;
import com.garrero.cys.cysapp.ui.patient.activity.PatientSortActivity;
import com.garrero.cys.cysapp.widget.MyClearEditText;
import com.garrero.cys.cysapp.widget.sortview.SideBar;
import com.garrero.cys.cysapp.widget.sortview.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description:内容容器+事件处理
 */
public class PatientSortListFragment extends Fragment {

    /**
     * 显示的ListView
     */
    private ListView listView;
    /**
     * 用来过滤字符 进行排序
     */
    private CharacterParser characterParser;
    /**
     * 适配器
     */
    private PatientSortAdapter adapter;
    /**
     * 右侧的sideBar
     */
    private SideBar sideBar;
    /**
     * 把 ‘A’ 到 'Z' 显示在界面中间的text
     */
    private TextView dialogText;
    /**
     * 在源数据排序 固定值
     */
    private List<PatientSortModel> sourceModels;
    /**
     * 汉语拼音比较的类工具
     */
    private PinyinComparator pinyinComparator;
    /**
     * 编辑框用于过滤
     */
    private MyClearEditText filterEdit;

    /**
     * Passed to the adapter only in selectable mode; nothing in this class clears or reads it.
     */
    public ArrayList<String> selectedPatientIds = new ArrayList<>();
    /**
     * Read only when the adapter is built in the load callback, so it has to be set before a load
     * succeeds to take effect.
     */
    private boolean selectable = false;
    /**
     * 显示的Patients
     */
    private List<PatientInfo> patients = new ArrayList<>();

    private TagServiceImpl patientService = new TagServiceImpl();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here so that it exists before initViews and the load callback sort with it.
        pinyinComparator = new PinyinComparator();
        return inflater.inflate(R.layout.sort_list_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Description:初始化控件
     */
    private void initViews() {
        characterParser = CharacterParser.getInstance();
        sideBar = (SideBar) getView().findViewById(R.id.sidrbar);
        dialogText = (TextView) getView().findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        /**
         * 设置右侧触摸监听
         */
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            // adapter is assigned only when a load succeeds; before that there is nothing to
            // scroll. A return of -1 means no row carries that letter.
            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter == null) {
                    return;
                }
                /**
                 * 该字母首次出现的位置
                 */
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });

        // listView is assigned a few lines below. The success callback relies on the response
        // arriving after initViews has finished.
        loadPatients();

        listView = (ListView) getView().findViewById(R.id.country_lvcountry);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表按排序（及过滤）后的顺序显示，需按 adapter 取对应患者
                PatientInfo patient = ((PatientSortModel) adapter.getItem(position)).getPatientInfo();
                // The two host checks are independent; in any other activity a tap does nothing.
                if (PatientSortListFragment.this.getActivity() instanceof MyPatientLibraryActivity) {
                    ((MyPatientLibraryActivity) PatientSortListFragment.this.getActivity()).openPatientChat(patient.getmPatientId(), patient.getmPatientName());
                }
                // 病人 对话打开
                if (PatientSortListFragment.this.getActivity() instanceof PatientSortActivity) {
                    ((PatientSortActivity) PatientSortListFragment.this.getActivity())
                            .startPatientChat(patient.getmPatientId(), patient.getmPatientName());
                }
            }
        });

        filterEdit = (MyClearEditText) getView().findViewById(R.id.filter_edit);

        /**
         * 根据输入框输入值的改变来过滤搜索
         */
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /**
                 * 当输入框里面的值为空，更新为原来的列表，否则为过滤的数据列表
                 */
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Builds a single-letter sort key from the pinyin of each name. For example, if toPinyin
     * returns "zhangsan", the key is "Z".
     */
    private List<PatientSortModel> toSortModels(List<PatientInfo> patients) {
        List<PatientSortModel> sourceModels = new ArrayList<>();
        /**
         * 先把每个对象取出名字转为PatientSortModel对象添加到一个集合中 ,后期在加入排序属性
         */
        for (int i = 0; i < patients.size(); i++) {
            PatientSortModel sortModel = new PatientSortModel();
            sortModel.setPatientInfo(patients.get(i));
            /**
             * 汉字转拼音，并截取首字母 转化为大写的拼音
             */
            String sortString = characterParser.toPinyin(patients.get(i).getmPatientName()).substring(0, 1).toUpperCase();

            // A first character outside A to Z, such as a digit "1", is grouped under "#".
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            sourceModels.add(sortModel);
        }
        return sourceModels;
    }

    /**
     * Description:根据输入框的值过滤数据并更新数据
     */
    private void filterData(String filterStr) {
        // An empty filter reuses sourceModels itself, so the sort below reorders the source list
        // in place. Before the first successful load there is nothing to filter.
        if (sourceModels == null) {
            return;
        }
        List<PatientSortModel> filterDataList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = sourceModels;
        } else {
            filterDataList.clear();
            for (PatientSortModel sortModel : sourceModels) {
                String name = sortModel.getPatientInfo().getmPatientName();
                // Matches when the raw name contains the filter text anywhere, or when the pinyin
                // starts with it. The match is case-sensitive, so "zh" matches pinyin "zhangsan"
                // but "Zh" does not.
                if (name.indexOf(filterStr) != -1 || characterParser.toPinyin(name).startsWith(filterStr)) {
                    filterDataList.add(sortModel);
                }
            }

        }
        // 根据a-z进行排序
        Collections.sort(filterDataList, pinyinComparator);
        // adapter is non-null here because it is set in the same success callback that sets
        // sourceModels.
        adapter.setSortModels(filterDataList);
    }

    public void loadPatients() {

        // Sends an empty keyword for page 0 with a page size of Integer.MAX_VALUE, asking for
        // every patient in one page.
        patientService.searchPatients(PatientSortListFragment.this.getActivity(),
                "", 0, Integer.MAX_VALUE, new ResultCallback<PatientListPageResult>() {
            @Override
            public void onSuccess(PatientListPageResult result) {
                super.onSuccess(result);

                // Any other code leaves the current list and adapter unchanged.
                if (result.code == 2000) {
                    PatientContent data = result.getPatientContent();
                    // Null content keeps the previous patients, which start as an empty list.
                    if (data.getContent() != null) {
                        patients = data.getContent();
                    }

                    // Puts the count in the title; for example, 12 patients shows "我的患者(12)".
                    if (PatientSortListFragment.this.getActivity() instanceof BaseActivity) {
                        ((BaseActivity) PatientSortListFragment.this.getActivity()).title.setText("我的患者(" + patients.size() + ")");
                    }

                    sourceModels = toSortModels(patients);
                    // 根据a-z进行排序
                    Collections.sort(sourceModels, pinyinComparator);

                    // Each successful load builds a new adapter over the full sorted list, so
                    // filter text entered before that load is not reapplied.
                    if (selectable) {
                        adapter = new PatientSortAdapter(PatientSortListFragment.this.getActivity(), sourceModels, true, selectedPatientIds);
                    } else {
                        adapter = new PatientSortAdapter(PatientSortListFragment.this.getActivity(), sourceModels);
                    }
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onError(VolleyError e) {
                super.onError(e);
            }
        });
    }
}
