/*
 * Shows a list of groups with patient counts behind a loading spinner. The presenter is made in
 * createPresenter and kept in a field. initView attaches an empty adapter and initData asks the
 * presenter to load groups. The presenter answers through showGroups, which hides the spinner and
 * passes the rows to the adapter. getResults exposes the loaded rows, and refreshList redraws the
 * list without reloading.
 */
package com.garrero.cys.cysapp.ui.toolbox.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseFragment;
import com.garrero.cys.cysapp.app.BasePresenter;
import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorTagsPatientCountBean;
import com.garrero.cys.cysapp.ui.toolbox.presenter.GroupPresenter;
import com.garrero.cys.cysapp.ui.toolbox.adapter.GroupsAdapter;
import com.garrero.cys.cysapp.ui.toolbox.view.GroupsView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_select_groups_layout)
public class SelectGroupsFragment extends BaseFragment implements GroupsView {

    @ViewInject(R.id.lv_patients)
    private ListView listView;
    @ViewInject(R.id.pb_loading)
    private ProgressBar progressBar;

    private GroupsAdapter adapter;

    private GroupPresenter presenter;

    private List<DoctorTagsPatientCountBean.ResultEntity> results;

    @Override
    protected BasePresenter createPresenter() {
        return createGroupPresenter();
    }
    /**
     * Stores the presenter as well as returning it, because initData calls loadGroups on this
     * field; it must be set before initData runs.
     */
    protected GroupPresenter createGroupPresenter() {
        presenter = new GroupPresenter();
        return presenter;
    }

    @Override
    protected void initView() {
        adapter = new GroupsAdapter();
        // Starts with an empty list, so getResults returns non-null before the groups arrive.
        results = new ArrayList<>();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        presenter.loadGroups(SelectGroupsFragment.this);
    }

    @Override
    public void showGroups(List<DoctorTagsPatientCountBean.ResultEntity> results) {
        progressBar.setVisibility(View.GONE);
        // From here getResults returns the list passed in, not a copy.
        this.results = results;
        adapter.setData(results);
    }

    public List<DoctorTagsPatientCountBean.ResultEntity> getResults() {
        return results;
    }

    public void refreshList(){
        // Guards against a call made before initView has created the adapter.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

}
