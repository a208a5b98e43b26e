/*
 * Tests the doctor's own materials in MTeachingMaterialsActivity: a paged list of the doctor's
 * articles plus those the doctor collected, the long-press actions, and the two editors reached
 * from the 新建 popup. openList opens the list with code 8000 and waits until the RecyclerView is
 * shown. rv and newMaterial are short forms for the list view and for the popup. Each test seeds
 * rows with material, acts through the screens, and checks the server's article table through
 * rows, which returns only rows whose doctor_id is this doctor.
 */
package com.garrero.cys.cysapp.toolbox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.ui.toolbox.activity.EditorLinkTeachingMaterialsActivity;
import com.garrero.cys.cysapp.ui.toolbox.activity.EditorWordsTeachingMaterialsActivity;
import com.garrero.cys.cysapp.ui.toolbox.activity.MTeachingMaterialsActivity;
import com.garrero.cys.cysapp.ui.toolbox.widget.richeditor.DataImageView;
import com.garrero.cys.cysapp.utils.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My teaching materials: the paged list, delete, un-collect, a text-and-image one written and edited, a link. */
@RunWith(RobolectricTestRunner.class)
public class TeachingMaterialsTest extends ToolboxTestBase {

    /**
     * Seeds an article owned by author, or by nobody when null, and returns the server's row for
     * it; tests add collectors to it or read later edits from it.
     */
    private Map<String, Object> material(String title, Object author) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("doctor_id", author);
        fields.put("title", title);
        fields.put("url", "http://127.0.0.1/" + title);
        return server.insert("article", fields);
    }

    private MTeachingMaterialsActivity openList() throws Exception {
        MTeachingMaterialsActivity list = open(MTeachingMaterialsActivity.class,
                IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), MTeachingMaterialsActivity.class, 8000));
        // The tests rely on this wait for a loaded list: listsTwentyAPage asserts 20 rows straight
        // after it, without waiting again.
        until(() -> list.findViewById(R.id.rv_teaching_materials).getVisibility() == View.VISIBLE);
        return list;
    }

    private static RecyclerView rv(Activity a) {
        return a.findViewById(R.id.rv_teaching_materials);
    }

    /** Opens "新建" and picks one of its entries. */
    private static void newMaterial(Activity list, int entry) throws Exception {
        click(list, R.id.tv_right);
        // The menu opened by tv_right is found as the application's latest popup window, and entry
        // is the id of the view clicked in it.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry));
    }

    @Test
    public void listsTwentyAPageThenDeletesAndUncollects() throws Exception {
        // 21 own articles, 1 collected and 1 of another doctor: 22 rows belong in the list, 20 on
        // the first page and 2 on the second.
        for (int i = 0; i < 21; i++) material("资料" + i, doctorId);
        Map<String, Object> collected = material("平台文章", null);
        // A mutable ArrayList, since Arrays.asList alone is fixed-size and un-collecting has to
        // remove the doctor from it.
        collected.put("collectors", new ArrayList<>(Arrays.asList(doctorId)));
        material("别人的", "another doctor");
        MTeachingMaterialsActivity list = openList();
        RecyclerView rv = rv(list);
        assertEquals(20, rv.getAdapter().getItemCount());
        scrollToEnd(rv);
        until(() -> rv.getAdapter().getItemCount() == 22);
        // A further scroll finds nothing more and shows the no-more toast.
        scrollToEnd(rv);
        until(() -> "无更多的消息记录".equals(ShadowToast.getTextOfLatestToast()));

        // Back at the top, row 0 is the collected article: un-collecting leaves 21 rows and
        // empties its collectors.
        rv.scrollToPosition(0);
        row(rv, 0).performLongClick();
        press("取消收藏");
        until(() -> rv.getAdapter().getItemCount() == 21);
        assertTrue(((List<?>) collected.get("collectors")).isEmpty());
        // Deleting the new top row removes it from the server, so 20 of this doctor's articles
        // remain there.
        row(rv, 0).performLongClick();
        press("删除");
        until(() -> rv.getAdapter().getItemCount() == 20);
        assertEquals(20, rows("article").size());
    }

    @Test
    public void writesATextAndImageMaterialThenEditsIt() throws Exception {
        MTeachingMaterialsActivity list = openList();
        newMaterial(list, R.id.tv_new_words);
        EditorWordsTeachingMaterialsActivity editor = follow(list, EditorWordsTeachingMaterialsActivity.class);
        // The rich editor's first child holds the blocks: one EditText at first, then text, image
        // and text once a picture is added.
        LinearLayout blocks = (LinearLayout) ((android.view.ViewGroup) editor.findViewById(R.id.richEditor)).getChildAt(0);
        ((EditText) blocks.getChildAt(0)).setText("饭后");
        // Saving without a title is refused with a toast.
        click(editor, R.id.tv_right);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_tm_title)).setText("糖尿病饮食");

        // iv_photo starts a picker; the test answers it with a small temporary file as the chosen
        // image.
        click(editor, R.id.iv_photo);
        File picture = File.createTempFile("meal", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // receiveResult delivers RESULT_OK and the file's Uri to the editor as the result of the
        // intent it started.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The image is inserted as its own block with a new text block after it; its url points at
        // the test server's files.
        until(() -> blocks.getChildCount() == 3);
        String imageUrl = ((DataImageView) blocks.getChildAt(1)).getDataUrl();
        assertTrue(imageUrl.startsWith(server.url() + "/files/"));
        ((EditText) blocks.getChildAt(2)).setText("少吃糖");
        click(editor, R.id.tv_right);
        until(editor::isFinishing);

        Map<String, Object> saved = rows("article").get(0);
        Map<?, ?> content = (Map<?, ?>) saved.get("content");
        // On save, the text blocks are joined into one string, and each image is listed under
        // imagearrs with an index (2 here) and its uploaded url.
        assertEquals("饭后少吃糖", content.get("text"));
        assertEquals(2, ((Map<?, ?>) ((List<?>) content.get("imagearrs")).get(0)).get("index"));
        assertEquals(imageUrl, ((Map<?, ?>) ((List<?>) content.get("imagearrs")).get(0)).get("imgUrl"));

        // The list refreshes and shows the new material.
        until(() -> rv(list).getAdapter().getItemCount() == 1);
        row(rv(list), 0).performLongClick();
        // Edit reopens the editor, with the three blocks rebuilt from the saved content.
        press("编辑");
        EditorWordsTeachingMaterialsActivity again = follow(list, EditorWordsTeachingMaterialsActivity.class);
        LinearLayout restored = (LinearLayout) ((android.view.ViewGroup) again.findViewById(R.id.richEditor)).getChildAt(0);
        assertEquals(3, restored.getChildCount());
        assertEquals("少吃糖", ((EditText) restored.getChildAt(2)).getText().toString());
        ((EditText) again.findViewById(R.id.et_tm_title)).setText("糖尿病饮食（二）");
        click(again, R.id.tv_right);
        until(again::isFinishing);
        // The edit updates the same row: there is still one article, and the map read earlier now
        // has the new title and the same text.
        assertEquals(1, rows("article").size());
        assertEquals("糖尿病饮食（二）", saved.get("title"));
        assertEquals("饭后少吃糖", ((Map<?, ?>) saved.get("content")).get("text"));
    }

    @Test
    public void addsALinkMaterialWithTheSchemeAdded() throws Exception {
        MTeachingMaterialsActivity list = openList();
        newMaterial(list, R.id.tv_new_link);
        EditorLinkTeachingMaterialsActivity editor = follow(list, EditorLinkTeachingMaterialsActivity.class);
        click(editor, R.id.tv_right);
        // Saving without a link is refused with a toast.
        assertEquals("请输入链接地址", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_tm_link)).setText("127.0.0.1/health/diet.html");
        assertEquals("http://127.0.0.1/health/diet.html", shadowOf((android.webkit.WebView) editor.findViewById(R.id.wv)).getLastLoadedUrl());
        ((EditText) editor.findViewById(R.id.et_tm_title)).setText("饮食指南");
        click(editor, R.id.tv_right);
        until(editor::isFinishing);
        assertEquals("http://127.0.0.1/health/diet.html", rows("article").get(0).get("url"));
        until(() -> rv(list).getAdapter().getItemCount() == 1);
    }

    /** A refresh and a next page that failed (no network) are asked for again, and the page that failed comes. */
    @Test
    public void failedRefreshAndNextPageAreAskedAgain() throws Exception {
        // 41 materials, 20 to a page: once the failed loads have been asked for again, scrolling
        // to the end brings the count to 40.
        for (int i = 0; i < 41; i++) material("资料" + i, doctorId);
        RecyclerView rv = rv(openList());
        failRefreshAndNextPage(rv);
        scrollToEnd(rv);
        until(() -> rv.getAdapter().getItemCount() == 40);
    }
}
