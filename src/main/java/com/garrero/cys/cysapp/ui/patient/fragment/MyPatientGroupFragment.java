/*
 * Shows patients grouped by tag in an ExpandableListView, with a leading "未分组" group for untagged
 * patients. Loading is a chain. loadUngroupedCount fetches the untagged patients (tag id "") for
 * their count. loadTags then fetches the tags with their counts, puts the ungrouped entry first
 * and gives each group an empty child list. A group's children are fetched only when a
 * GroupClickEvent expands it. TagsChangedEvent, or a successful deleteTag, collapses all groups
 * and runs the chain again. Tapping a patient asks the host, which must be a
 * MyPatientLibraryActivity, to open the chat.
 */
package com.garrero.cys.cysapp.ui.patient.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.GroupClickEvent;
import com.garrero.cys.cysapp.event.GroupLongClickEvent;
import com.garrero.cys.cysapp.event.TagsChangedEvent;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.patient.TagServiceImpl;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.model.bean.patient.entity.TagInfo;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientListResult;
import com.garrero.cys.cysapp.model.bean.patient.response.TagAndPCount;
import com.garrero.cys.cysapp.model.bean.patient.response.TagAndPCountListResult;
import com.garrero.cys.cysapp.ui.patient.adapter.PatientExpandableAdapter;
import com.garrero.cys.cysapp.ui.patient.activity.CreateTagActivity;
import com.garrero.cys.cysapp.ui.patient.activity.MyPatientLibraryActivity;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPatientGroupFragment extends Fragment {
    /**
     * Group headers. After each loadTags, index 0 is the ungrouped entry, and index i here matches
     * index i of groupPatients.
     */
    private List<TagAndPCount> tagCounts = new ArrayList<>();
    /**
     * Same size as tagCounts after loadTags. An entry stays empty until its group is expanded.
     */
    private List<List<PatientInfo>> groupPatients = new ArrayList<>();
    private PatientExpandableAdapter adapter;
    private ExpandableListView listView;
    private TagServiceImpl patientRepository = new TagServiceImpl();
    /**
     * Count from the latest loadUngroupedCount, which loadTags reads for the ungrouped header.
     */
    private int ungroupedCount;
    private int expandedIndex;
    private int selectedIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.patient_group_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView  = (ExpandableListView) getView().findViewById(R.id.lv_contact);
        // The adapter starts with the empty initial lists. loadTags replaces tagCounts and hands
        // the new lists over with setData.
        adapter = new PatientExpandableAdapter(getActivity(), tagCounts, groupPatients);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override   //当点击child时，调用
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                MyPatientLibraryActivity activity = (MyPatientLibraryActivity) getActivity();
                // groupPosition and childPosition index groupPatients directly, so a child row
                // exists only after its group's list has been fetched. The cast requires the host
                // to be a MyPatientLibraryActivity.
                activity.openPatientChat(groupPatients.get(groupPosition).get(childPosition).getmPatientId(), groupPatients.get(groupPosition).get(childPosition).getmPatientName());
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
        // Starts the load chain; the list stays empty until loadTags succeeds.
        loadUngroupedCount();
    }

    public void loadTags() {
        patientRepository.getTagPatientCounts(getActivity(), new ResponseCallback(){
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The lists the adapter shows change only here, with the new data, and the adapter
                // is told below; a failed request leaves the groups as they were.
                tagCounts.clear();
                groupPatients.clear();
                // The field now points at the server's list, so that list is the one that gets the
                // ungrouped entry. For example, tags A and B become [未分组, A, B], with three empty
                // child lists.
                tagCounts = ((TagAndPCountListResult)responseBean).getResult();
                TagAndPCount noGroup = new TagAndPCount();
                TagInfo tagInfo = new TagInfo();
                tagInfo.setTag("未分组");
                tagInfo.setId("");
                noGroup.setTag(tagInfo);
                // Uses the count that loadUngroupedCount stored just before calling this method.
                noGroup.setCount(ungroupedCount);
                tagCounts.add(0, noGroup);
                for (int i = 0; i < tagCounts.size(); i++) {
                    groupPatients.add(new ArrayList<PatientInfo>());
                }
                adapter.setData(tagCounts, groupPatients);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
            }
        });
    }

    public void loadGroupPatients(final String tagId, final int groupIndex) {
        patientRepository.getTagPatients(getActivity(), tagId, new ResponseCallback(){
            @Override
            public void onSuccess(ResponseBean responseBean) {
                super.onSuccess(responseBean);
                // An empty tagId asks for the untagged patients, the same request
                // loadUngroupedCount makes.
                List<PatientInfo> patients = ((PatientListResult)responseBean).getResult();
                // A reload may have changed the groups meanwhile: the children go to the group
                // only while that index still holds the tag they were asked for.
                if (groupIndex >= tagCounts.size() || !tagId.equals(tagCounts.get(groupIndex).getTag().getId())) {
                    return;
                }
                // Replaces the group's child list; each new expand fetches and replaces it again.
                groupPatients.set(groupIndex, patients);
                adapter.setData(tagCounts, groupPatients);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
            }
        });
    }

    public void loadUngroupedCount() {
        // Reset before the request. A failed request leaves the count at 0 and does not call
        // loadTags, so the groups keep what they showed.
        ungroupedCount = 0;
        patientRepository.getTagPatients(getActivity(), "", new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                super.onSuccess(responseBean);
                // Only the size is kept; the ungrouped patients are fetched again if that group is
                // expanded.
                ungroupedCount = ((PatientListResult)responseBean).getResult().size();
                // loadTags runs only after the count is stored, so the ungrouped header uses this
                // chain's count.
                loadTags();
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupLongClickEvent event) {
        // event.value is the position of the long-pressed group.
        showGroupOptions(event.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupClickEvent event) {
        // event.value is a group position. Collapsing fetches nothing, while every expand
        // refetches that group's children.
        if(listView.isGroupExpanded(event.value))
            listView.collapseGroup(event.value);
        else {
            listView.expandGroup(event.value);
            // For index 0 the id is "", which fetches the untagged patients.
            loadGroupPatients(tagCounts.get(event.value).getTag().getId(), event.value);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TagsChangedEvent event) {
        reloadGroups();
    }

    public void showGroupOptions(final int groupIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请选择操作");
        // A single item, so which 0 is the rename entry. It shows a confirmation dialog, whose
        // NegativeListener callback opens CreateTagActivity with the group's TagInfo under
        // "TAGINFO".
        builder.setItems(new String[]{"修改分组名字"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        DialogFactory.showConfirmDialogNegative(getActivity(), "编辑该分组名字，拥有该分组所有患者均作修改", "取消", "确定", new ColorDialog.NegativeListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                dialog.dismiss();
                                Intent intent = IntentHelper.getInstance().createIntent(getActivity(), CreateTagActivity.class, 5002);
                                // groupIndex is read when the confirmation button is pressed, so
                                // it indexes tagCounts as the list stands at that moment.
                                intent.putExtra("TAGINFO", tagCounts.get(groupIndex).getTag());
                                getActivity().startActivity(intent);
                            }
                        });
                        break;
                    default:
                        break;
                }
                // Closes the item dialog at once; the confirmation dialog stays open on its own.
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void deleteTag(String tagId) {
        // The list reloads only when the server returns 2000. Other codes and failures leave the
        // groups unchanged.
        patientRepository.deleteTag(getActivity(), tagId, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                super.onSuccess(responseBean);
                if(responseBean.code == 2000)
                    reloadGroups();
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
            }
        });
    }

    public void reloadGroups() {
        // Every group is collapsed first, so no group stays open while loadTags replaces all child
        // lists with empty ones. The loop uses the adapter's current group count, from before the
        // new data arrives.
        for(int i = 0; i< adapter.getGroupCount(); i++) {
            listView.collapseGroup(i);
        }
        loadUngroupedCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
