/*
 * Robolectric tests that launch the app's screens from intents carrying "URL" and "TITLE" extras,
 * then read back through shadows what each screen did: the URL its WebView last loaded, the object
 * it registered as "AppMethod", and the intents it started. The two helpers are shared by every
 * test: page builds the launch intent and web finds the screen's WebView. Other tests check the
 * image viewer's counter, the picture selector posting a PicturePickedEvent on the default
 * EventBus, the registration dialog's confirm callback, and how each web client sorts links into
 * the server's own pages and other hosts. Expected URLs are built from ApiConfig.SERVER, so they
 * follow whatever server the app is set to.
 */
package com.garrero.cys.cysapp.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.PicturePickedEvent;
import com.garrero.cys.cysapp.model.net.ApiConfig;
import com.garrero.cys.cysapp.ui.center.activity.AboutUsWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.BurseWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.MessageDetailsActivity;
import com.garrero.cys.cysapp.ui.consultation.im.activity.PhotoActivity;
import com.garrero.cys.cysapp.ui.myclinic.activity.DoctorHomePageWebActivity;
import com.garrero.cys.cysapp.ui.myclinic.activity.MeetConsulationWebActivity;
import com.garrero.cys.cysapp.ui.order.activity.PatientCaseWebActivity;
import com.garrero.cys.cysapp.ui.other.selectpic.activity.SelectPicActivity;
import com.garrero.cys.cysapp.ui.registerlogin.dialog.RegisterFinishDialog;
import com.garrero.cys.cysapp.ui.web.activity.ComWebActivity;
import com.garrero.cys.cysapp.ui.web.activity.PatientDataWebActivity;
import com.garrero.cys.cysapp.ui.web.activity.VerifyUserActivity;
import com.garrero.cys.cysapp.ui.web.activity.WebAppInterface;
import com.garrero.cys.cysapp.ui.web.activity.WebLoadActivity;
import com.garrero.cys.cysapp.ui.welcome.GuideActivity;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.ShowImgsActivity;
import com.garrero.cys.cysapp.widget.FixedViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screens load what their callers pass; the page's AppMethod opens the image screens. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Builds the intent the way the app's callers do: IntentHelper supplies the target component
     * and the doWhat code, which is passed through exactly as given, and the screen reads the URL
     * from the "URL" extra. The title is always "T" and no test checks it.
     */
    private static Intent page(Class<?> screen, int doWhat, String url) {
        return IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), screen, doWhat).putExtra("URL", url).putExtra("TITLE", "T");
    }

    private static WebView web(Activity a) {
        // AboutUsWebActivity keeps its WebView under R.id.wv and every other screen tested here
        // uses R.id.web_layout. A new screen with another id needs its own case here, or the cast
        // fails on the wrong view or on null.
        return (WebView) a.findViewById(a instanceof AboutUsWebActivity ? R.id.wv : R.id.web_layout);
    }

    @Test
    public void genericPageLoadsItsUrlAndOpensPhotoAndPicker() {
        // setup() runs the activity through create, start and resume, so the page has already been
        // loaded by the time of the assert that follows.
        WebLoadActivity a = Robolectric.buildActivity(WebLoadActivity.class, page(WebLoadActivity.class, 4000, ApiConfig.SERVER + "/web/a.html")).setup().get();
        assertEquals(ApiConfig.SERVER + "/web/a.html", shadowOf(web(a)).getLastLoadedUrl());
        // Calling the registered interface's methods directly does what the page's script would do
        // through the bridge.
        WebAppInterface appMethod = (WebAppInterface) shadowOf(web(a)).getJavascriptInterface("AppMethod");
        appMethod.openPhotoPreview(ApiConfig.SERVER + "/files/1/a.jpg");
        // getNextStartedActivity removes intents in the order they were started, so the photo
        // intent must be taken before openPicSelector starts the next one.
        Intent photo = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        appMethod.openPicSelector();
        assertEquals(SelectPicActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The preview shows that one photo.
        PhotoActivity p = Robolectric.buildActivity(PhotoActivity.class, photo).setup().get();
        // The preview was given a single URL, so its pager adapter holds exactly one page.
        assertEquals(1, ((FixedViewPager) p.findViewById(R.id.viewpager_bigimg)).getAdapter().getCount());
    }

    @Test
    public void imageViewerPagesThroughItsImages() {
        // The position is zero-based: 1 over three images gives the counter "2/3", and moving the
        // pager to 2 gives "3/3". This shows the counter follows page changes and is not only set
        // once on create.
        Intent i = new Intent().putExtra("imgs", new ArrayList<>(Arrays.asList(ApiConfig.SERVER + "/1.jpg", ApiConfig.SERVER + "/2.jpg", ApiConfig.SERVER + "/3.jpg")))
                .putExtra("position", 1);
        ShowImgsActivity a = Robolectric.buildActivity(ShowImgsActivity.class, i).setup().get();
        TextView counter = (TextView) a.findViewById(R.id.text_position);
        assertEquals("2/3", counter.getText().toString());
        ((FixedViewPager) a.findViewById(R.id.viewpager_bigimg)).setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
    }

    public static class PathCatcher {
        String path;

        @Subscribe
        public void on(PicturePickedEvent picked) {
            path = picked.value;
        }
    }

    @Test
    public void pictureSelectorHandsThePickedPathBack() {
        PathCatcher catcher = new PathCatcher();
        // Registering before the activity starts makes sure the event posted from receiveResult is
        // caught. Unregistering before the asserts keeps the default bus, which is shared across
        // tests, from holding this catcher afterwards.
        EventBus.getDefault().register(catcher);
        SelectPicActivity a = Robolectric.buildActivity(SelectPicActivity.class).setup().get();
        // On create, the selector asks for a picture with startActivityForResult, so its intent is
        // in the for-result queue, not in the plain started queue.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/head.jpg")));
        EventBus.getDefault().unregister(catcher);
        assertEquals("/sdcard/DCIM/head.jpg", catcher.path);
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachPageLoadsWhatItsCallerPasses() {
        Class<?>[] screens = {DoctorHomePageWebActivity.class, BurseWebActivity.class, AboutUsWebActivity.class,
                MessageDetailsActivity.class, PatientDataWebActivity.class, VerifyUserActivity.class};
        for (Class<?> screen : screens) {
            // Each screen gets a URL containing its own class name, so a screen that loads some
            // other URL fails with a message that names it.
            String url = ApiConfig.SERVER + "/web/view/" + screen.getSimpleName() + ".html";
            // The cast is unchecked because the array holds Class<?>. It lets one loop build every
            // screen.
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) screen, page(screen, 4012, url)).setup().get();
            assertEquals(url, shadowOf(web(a)).getLastLoadedUrl());
            if (a instanceof VerifyUserActivity) {
                // A link on the verify page opens the company page with it.
                shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), ApiConfig.SERVER + "/web/view/upload.html");
                // The intent started by the link is fed unchanged into ComWebActivity, so if the
                // extras the two screens use do not match, this shows up as a wrong loaded URL.
                Intent next = shadowOf(a).getNextStartedActivity();
                ComWebActivity c = Robolectric.buildActivity(ComWebActivity.class, next).setup().get();
                assertEquals(ApiConfig.SERVER + "/web/view/upload.html", shadowOf(web(c)).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void registerFinishedDialogAndGuideOpenAndClose() {
        // GuideActivity is only a host for the dialog. The dialog needs a live activity to be
        // shown from.
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        final AtomicBoolean confirmed = new AtomicBoolean();
        RegisterFinishDialog.showFinishDialog(guide, new RegisterFinishDialog.FinishCallback() {
            @Override
            public void onConfirm() {
                confirmed.set(true);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_sure).performClick();
        // Idling the main looper runs whatever the click posted to the main thread, so both the
        // callback and the dismissal have happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed.get());
        assertFalse(dialog.isShowing());
        guide.finish();
        assertTrue(guide.isFinishing());
    }

    /** Pages that carry the app's bridge keep to the server's own pages: a link elsewhere opens in the browser. */
    @Test
    public void otherSitesOpenInTheBrowserNotInABridgePage() {
        // own lies under ApiConfig.SERVER and other is on a different host. This is the split that
        // every client below must make.
        String own = ApiConfig.SERVER + "/web/view/a.html", other = "http://example.org/a.html";
        Class<?>[] screens = {MessageDetailsActivity.class, ComWebActivity.class, MeetConsulationWebActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) screen, page(screen, 4001, own)).setup().get();
            WebViewClient client = shadowOf(web(a)).getWebViewClient();
            // false means the WebView keeps the load for itself, so a query string added to an own
            // page still counts as the server's own. true means the client took the link over, and
            // the intent it starts is ACTION_VIEW with the URL unchanged.
            assertFalse(client.shouldOverrideUrlLoading(web(a), own + "?next"));
            assertTrue(client.shouldOverrideUrlLoading(web(a), other));
            Intent browser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(other, browser.getDataString());
        }
        // A fresh MeetConsulationWebActivity is built just to read its settings. NEVER_ALLOW means
        // a secure page there loads no insecure subresources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(Robolectric.buildActivity(MeetConsulationWebActivity.class,
                page(MeetConsulationWebActivity.class, 4001, own)).setup().get()).getSettings().getMixedContentMode());

        // When ComWebActivity is opened directly on a foreign URL, it never shows it: it passes
        // the URL to the browser and closes.
        ComWebActivity sent = Robolectric.buildActivity(ComWebActivity.class, page(ComWebActivity.class, 4001, other)).setup().get();
        assertEquals(other, shadowOf(sent).getNextStartedActivity().getDataString());
        assertTrue(sent.isFinishing());

        // The case page hands the login token to the server's own pages alone.
        PatientCaseWebActivity cases = Robolectric.buildActivity(PatientCaseWebActivity.class, page(PatientCaseWebActivity.class, 6200, own)).setup().get();
        WebViewClient client = shadowOf(web(cases)).getWebViewClient();
        // onPageFinished is called directly, with no real page load behind it. Both calls must
        // leave the last loaded URL at own, so nothing the client does when a page finishes goes
        // through loadUrl.
        client.onPageFinished(web(cases), own);
        assertEquals(own, shadowOf(web(cases)).getLastLoadedUrl());
        client.onPageFinished(web(cases), other);
        assertEquals(own, shadowOf(web(cases)).getLastLoadedUrl());
    }
}
