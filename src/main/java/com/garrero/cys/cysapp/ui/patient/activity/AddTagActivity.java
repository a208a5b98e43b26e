/*
 * Edits the tag set of one patient, whose id arrives in the "PATIENTID" extra.
 * eventHandlingListener loads the patient's tags first, and only after that succeeds does it load
 * all tags and remove the selected names. This way each name sits in one of the two groups.
 * Tapping a tag moves it between the groups. "保存" sends the selected names and closes on success,
 * and returning from CreateTagActivity with result code 2000 reloads both lists.
 */
package com.garrero.cys.cysapp.ui.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.TagsChangedEvent;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.patient.TagServiceImpl;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.patient.entity.TagInfo;
import com.garrero.cys.cysapp.model.bean.patient.response.TagListResult;
import com.garrero.cys.cysapp.utils.IntentHelper;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.gujun.android.taggroup.TagGroup;

import org.greenrobot.eventbus.EventBus;

public class AddTagActivity extends BaseActivity {

    @ViewInject(R.id.add_tag)
    private TextView addTagText;

    @ViewInject(R.id.tag_group_all)
    public TagGroup allTagGroup;

    @ViewInject(R.id.tag_group_select)
    public TagGroup selectedTagGroup;

    /**
     * These two lists are the model behind the two TagGroups. Each tap handler changes them and
     * then resets both groups from them.
     */
    private List<String> selectedTags = new ArrayList<>();
    private List<String> allTags = new ArrayList<>();
    private TagServiceImpl tagService = new TagServiceImpl();
    public String patientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.tag_add_activity, false, "AddTagActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);
    }

    @Override
    public void eventHandlingListener() {
        initTitle("", "分组", "保存", R.mipmap.back);
        // patientId must be set before loadSelectedTags, which sends it, and before the
        // CreateTagActivity intent copies it.
        patientId = intent.getStringExtra("PATIENTID");
        loadSelectedTags();
        setListeners();

        // right is the title bar's right view, labelled "保存" by initTitle above.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveTags();
            }
        });
    }

    public void setListeners() {

        addTagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = IntentHelper.getInstance().createIntent(AddTagActivity.this,
                        CreateTagActivity.class, 5001);
                intent.putExtra("PATIENTID", patientId);
                startActivityForResult(intent, 1000);
            }
        });

        allTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String s) {
                // Moves the tapped name across. For example, all [A, B] and selected [C], after a
                // tap on B, become all [A] and selected [C, B].
                allTags.remove(s);
                selectedTags.add(s);
                allTagGroup.setTags(allTags);
                selectedTagGroup.setTags(selectedTags);
            }
        });

        selectedTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String s) {
                selectedTags.remove(s);
                allTags.add(s);
                allTagGroup.setTags(allTags);
                selectedTagGroup.setTags(selectedTags);
            }
        });
    }

    /**
     * Must run after selectedTags is loaded, because removeAll filters against the current
     * selection. loadSelectedTags calls it from its success path. Run earlier, selected names
     * would appear in both groups.
     */
    public void loadAllTags() {
        tagService.getTags(this, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean data) {
                super.onSuccess(data);
                if (data.code == 2000) {
                    allTags = toTagNames(((TagListResult) data).getResult());
                    allTags.removeAll(selectedTags);
                    allTagGroup.setTags(allTags);
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
            }
        });
    }

    private void loadSelectedTags() {
        tagService.getPatientTags(this, patientId, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean data) {
                // On code 2000 the selection is replaced and all tags are reloaded. Any other code
                // leaves both groups as they were.
                if (data.code == 2000) {
                    selectedTags = toTagNames(((TagListResult) data).getResult());
                    selectedTagGroup.setTags(selectedTags);
                    loadAllTags();
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
            }
        });
    }

    /**
     * Sends the selected names under "tags". On code 2000 it posts TagsChangedEvent so other
     * screens reload, then closes. Otherwise the screen stays open.
     */
    public void saveTags() {
        Map<String, Object> tagMap = new HashMap<>();
        tagMap.put("tags", selectedTags);
        tagService.setPatientTags(this, patientId, tagMap, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean data) {
                super.onSuccess(data);
                if (data.code == 2000) {
                    EventBus.getDefault().post(new TagsChangedEvent());
                    finish();
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
            }
        });
    }

    /**
     * Maps each TagInfo to its name in list order, keeping duplicates.
     */
    public List<String> toTagNames(List<TagInfo> tagInfos) {
        List<String> tagNames = new ArrayList<>();
        for (TagInfo tagInfo : tagInfos) {
            tagNames.add(tagInfo.getTag());
        }
        return tagNames;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 matches the request code in setListeners, and 2000 is the result code
        // CreateTagActivity must return. The reload refreshes the selection first and then all
        // tags.
        if (requestCode == 1000 && resultCode == 2000) {
            loadSelectedTags();
        }
    }
}
