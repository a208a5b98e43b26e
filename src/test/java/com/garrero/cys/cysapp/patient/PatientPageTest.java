/*
 * Opens the patient data web screen with a page address and title passed the way its callers pass
 * them. It checks that the WebView loaded exactly that address and that the title shows. It then
 * calls the JavaScript interface registered as AppMethod, as the page would, and checks that the
 * image viewer is started with the page's images.
 */
package com.garrero.cys.cysapp.patient;

import android.content.Intent;
import android.webkit.WebView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.ui.consultation.activity.PatentDataWebActivity;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.ShowImgsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A patient's sub-page: loads the page it is given; the page's showBigPic opens the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class PatientPageTest extends PatientTestBase {

    @Test
    public void loadsThePageAndShowsItsPicturesBig() throws Exception {
        String url = server.url() + "/web/view/patientRecord.html?patient_id=1";
        Intent intent = IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), PatentDataWebActivity.class, 4011)
                .putExtra("URL", url).putExtra("TITLE", "病历");
        PatentDataWebActivity page = open(PatentDataWebActivity.class, intent);
        WebView web = page.findViewById(R.id.web_layout);
        // Robolectric's WebView records the last address it was asked to load without fetching the
        // page.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("病历", page.title.getText().toString());

        PatentDataWebActivity.ImageJsBridge bridge = (PatentDataWebActivity.ImageJsBridge) shadowOf(web).getJavascriptInterface("AppMethod");
        // The argument is the JSON the page sends: the image list and the index to start from.
        bridge.showBigPic("{\"imgList\":[\"" + server.url() + "/files/1/a.png\",\"" + server.url() + "/files/2/b.png\"],\"index\":0}");
        until(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(ShowImgsActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the same addresses, in the same order, under "imgs".
        assertEquals(Arrays.asList(server.url() + "/files/1/a.png", server.url() + "/files/2/b.png"), viewer.getSerializableExtra("imgs"));
    }
}
