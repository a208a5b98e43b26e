/*
 * Covers the teaching library. Categories come from the sick_category table, and each category's
 * list holds only its own articles. Collecting an article on its details page adds this doctor to
 * the article's collectors and puts it in the doctor's own materials list. The first test keeps
 * that list open from the start and watches it change after collecting and un-collecting. The
 * second test checks that paging recovers after a failed refresh and a failed next page.
 */
package com.garrero.cys.cysapp.toolbox;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.ui.toolbox.activity.MTeachingMaterialsActivity;
import com.garrero.cys.cysapp.ui.toolbox.activity.TeachingDatabaseActivity;
import com.garrero.cys.cysapp.ui.toolbox.activity.TeachingDatabaseDetailsWebActivity;
import com.garrero.cys.cysapp.ui.toolbox.activity.TeachingDatabaseListActivity;
import com.garrero.cys.cysapp.utils.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teaching library: disease categories, their articles, collecting and un-collecting one. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends ToolboxTestBase {

    /**
     * Seeds a platform-shown article under the given category and returns the server's row for it;
     * the tests later read collectors from this same map after the app acts.
     */
    private Map<String, Object> article(String title, Object category) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("title", title);
        fields.put("source", "平台");
        fields.put("sick_category_id", category);
        fields.put("is_show_on_platform", true);
        fields.put("url", "http://127.0.0.1/" + title);
        return server.insert("article", fields);
    }

    @Test
    public void browsesACategoryAndCollectsAnArticleIntoMyMaterials() throws Exception {
        Map<String, Object> name = new HashMap<>();
        name.put("name", "高血压");
        Object category = server.insert("sick_category", name).get("id");
        Map<String, Object> diet = article("降压饮食", category);
        // This category has no sick_category row, so the category list still shows one entry, and
        // the 高血压 list shows one article.
        article("糖尿病足", "other category");
        MTeachingMaterialsActivity mine = open(MTeachingMaterialsActivity.class,
                IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), MTeachingMaterialsActivity.class, 8000));
        RecyclerView myList = mine.findViewById(R.id.rv_teaching_materials);
        click(mine, R.id.bt_teaching_database);

        TeachingDatabaseActivity categories = follow(mine, TeachingDatabaseActivity.class);
        RecyclerView categoryList = categories.findViewById(R.id.rv_teaching_database);
        until(() -> categoryList.getAdapter().getItemCount() == 1);
        row(categoryList, 0).performClick();
        TeachingDatabaseListActivity articles = follow(categories, TeachingDatabaseListActivity.class);
        // The article list's title is the name of the category that was clicked.
        assertEquals("高血压", articles.title.getText().toString());
        RecyclerView articleList = articles.findViewById(R.id.rv_teaching_database);
        until(() -> articleList.getAdapter().getItemCount() == 1);
        row(articleList, 0).performClick();

        TeachingDatabaseDetailsWebActivity details = follow(articles, TeachingDatabaseDetailsWebActivity.class);
        WebView page = details.findViewById(R.id.wv_detail);
        // The details page loads teachingMaterial.html from the test server, with the article id
        // and doctor id as query parameters.
        assertEquals(server.url() + "/web/view/teachingMaterial.html?article_id=" + diet.get("id") + "&doctor_id=" + doctorId,
                shadowOf(page).getLastLoadedUrl());
        // A link in the article to another site opens in the browser, away from the page's bridge.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.org/more"));
        // Returning true keeps the WebView from loading the link; an ACTION_VIEW intent is started
        // for it instead.
        assertEquals(Intent.ACTION_VIEW, shadowOf(details).getNextStartedActivity().getAction());
        // The page never loads http content inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        Button collect = details.findViewById(R.id.bt_collection);
        // Once the server accepts the collect, the button reads 取消收藏, the doctor is in the
        // article's collectors, and the page's increaseCollection script is called.
        click(collect);
        until(() -> "取消收藏".equals(collect.getText().toString()));
        assertTrue(((List<?>) diet.get("collectors")).contains(doctorId));
        assertEquals("javascript:increaseCollection()", shadowOf(page).getLastLoadedUrl());
        // The materials list opened at the start refreshes and now holds the collected article.
        until(() -> myList.getAdapter().getItemCount() == 1);

        // Pressing again un-collects: the button goes back to 收藏, collectors empties, and the
        // materials list drops the article.
        click(collect);
        until(() -> "收藏".equals(collect.getText().toString()));
        assertTrue(((List<?>) diet.get("collectors")).isEmpty());
        until(() -> myList.getAdapter().getItemCount() == 0);
    }

    /** A refresh and a next page that failed (no network) are asked for again, and the page that failed comes. */
    @Test
    public void failedRefreshAndNextPageAreAskedAgain() throws Exception {
        // 41 articles give two full pages of 20 and one left over; the test only expects the first
        // two pages.
        for (int i = 0; i < 41; i++) article("控糖" + i, "diabetes");
        TeachingDatabaseListActivity articles = open(TeachingDatabaseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeachingDatabaseListActivity.class).putExtra("sickcategory_id", "diabetes"));
        RecyclerView list = articles.findViewById(R.id.rv_teaching_database);
        // The first page holds 20.
        until(() -> list.getAdapter().getItemCount() == 20);
        // After a refresh and a next-page load have failed, scrolling to the end must ask for the
        // second page again, taking the count from 20 to 40.
        failRefreshAndNextPage(list);
        scrollToEnd(list);
        until(() -> list.getAdapter().getItemCount() == 40);
    }
}
