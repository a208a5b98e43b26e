/*
 * Drives the doctor's service setting screens and the custom price screen, then reads back what
 * the server's service table stored for the logged-in doctor. Each test starts from a freshly
 * logged-in doctor whose service config has been fetched. Its phone, im and free-period entries
 * are passed to a setting screen as intent extras, together with the current price or day count. A
 * setting screen saves only once a row or a custom price has been chosen. The custom price screen
 * hands its price back to the screen that opened it and posts it as a CustomPriceEvent on the
 * default EventBus.
 */
package com.garrero.cys.cysapp.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garrero.cys.cysapp.AppTest;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.CustomPriceEvent;
import com.garrero.cys.cysapp.model.bean.doctor.entity.ServerList;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.ui.patient.activity.MyPatientServerSettingActivity;
import com.garrero.cys.cysapp.ui.patient.activity.ServerCustomActivity;
import com.garrero.cys.cysapp.utils.IntentHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Service fees: a preset price or free days, a custom price and its bounds. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFeeTest extends AppTest {
    /**
     * Service config fetched in logIn. Its entries supply the rows each setting screen offers and
     * the values the saves are checked against.
     */
    private ServerList config;

    /** A new doctor logs in; the service config is fetched as OpenServiceForPatientFragment does. */
    @Before
    public void logIn() {
        logIn(newDoctor());
        // Fetched only after logIn so the request is made as the new doctor. The cast assumes the
        // returned result is a ServerList.
        config = (ServerList) call(c -> new DoctorApiImpl().getServerConfig(RuntimeEnvironment.getApplication(), c));
    }

    @SuppressWarnings("unchecked")
    private Object saved(String service, String field) {
        // Reads one field of one service from this doctor's row in the service table. The
        // unchecked cast assumes each service is stored as a map of field names to values.
        return ((Map<String, Object>) server.table("service").get(doctorId).get(service)).get(field);
    }

    /**
     * Builds the intent through IntentHelper as the app does and adds the config entry under key
     * and the current price or days under priceKey. setup() takes the activity through its start,
     * so its views exist and can be clicked.
     */
    private MyPatientServerSettingActivity settings(int doWhat, String key, Serializable entity, String priceKey, String price) {
        Intent intent = IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), MyPatientServerSettingActivity.class, doWhat)
                .putExtra(key, entity).putExtra(priceKey, price);
        return Robolectric.buildActivity(MyPatientServerSettingActivity.class, intent).setup().get();
    }

    private void tapRow(MyPatientServerSettingActivity screen, int position) {
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be one the list has already shown.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Clicking the title's right text saves the screen. The helper then waits until the screen
     * finishes, so it only returns once the save has gone through.
     */
    private static void save(Activity screen) throws Exception {
        screen.findViewById(R.id.title_right_text).performClick();
        until(screen::isFinishing);
    }

    @Test
    public void presetPriceAndFreeDaysAreSaved() throws Exception {
        // A current phone price of "-1" leaves nothing preselected, so row 1 must be tapped before
        // saving.
        MyPatientServerSettingActivity phone = settings(6000, "phone", config.getResult().getPhone(), "phonePrice", "-1");
        tapRow(phone, 1);
        save(phone);
        assertEquals(1, saved("phone", "status"));
        // Row 1 corresponds to index 1 of the config's phone prices, so that entry is the price
        // that must be stored.
        assertEquals(config.getResult().getPhone().getPrices().get(1), saved("phone", "price"));

        // A setting screen opened next with none of its rows chosen saves nothing of the phone screen's choice.
        MyPatientServerSettingActivity unchosen = settings(3000, "free", config.getResult().getFree_period(), "freeDays", "99");
        // Clicked directly instead of through save(), which would wait for a finish that must not
        // happen here.
        unchosen.findViewById(R.id.title_right_text).performClick();
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        assertFalse(unchosen.isFinishing());

        MyPatientServerSettingActivity free = settings(3000, "free", config.getResult().getFree_period(), "freeDays", "0");
        // The seven-day row is found by its value rather than by a fixed position, so the test
        // holds whatever order the config lists its periods in.
        int sevenDays = config.getResult().getFree_period().getPeriods().indexOf(7);
        tapRow(free, sevenDays);
        save(free);
        // Free days are stored under the im service's free_period field, not under a service of
        // their own.
        assertEquals(7, saved("im", "free_period"));
    }

    @Test
    public void customPriceIsHandedBackAndSaved() throws Exception {
        MyPatientServerSettingActivity im = settings(6100, "im", config.getResult().getIm(), "imPrice", "-1");
        // Clicking the custom price row only records the started intent; the custom screen is
        // built by hand from that intent.
        im.findViewById(R.id.rl_custom_price).performClick();
        Intent next = shadowOf(im).getNextStartedActivity();
        ServerCustomActivity custom = Robolectric.buildActivity(ServerCustomActivity.class, next).setup().get();
        // The unit text is built from the im config's default_number, so it changes with whatever
        // count the server returns.
        String unit = "元/次(" + config.getResult().getIm().getDefault_number() + "条咨询)";
        assertEquals(unit, ((TextView) custom.findViewById(R.id.tv_myprice)).getText().toString());

        ((EditText) custom.findViewById(R.id.editText2)).setText("45");
        save(custom);
        // The typed price shows on the still-open im screen and ticks its checkbox before the im
        // screen itself is saved.
        assertEquals("45" + unit, ((TextView) im.findViewById(R.id.tv_myprice)).getText().toString());
        assertTrue(((CheckBox) im.findViewById(R.id.checkBox2)).isChecked());
        save(im);
        assertEquals(1, saved("im", "status"));
        // Typed as the text "45" but stored as the number 45.
        assertEquals(45, saved("im", "price"));
    }

    /**
     * Set by onPrice only while this test is registered on the default EventBus. It stays null if
     * no price is posted.
     */
    private CustomPriceEvent handedBack;

    @Subscribe
    public void onPrice(CustomPriceEvent price) {
        handedBack = price;
    }

    /** Only whole prices from 1 to 5000 are handed back; typing more is cut back to 5000. */
    @Test
    public void customPriceBounds() {
        ServerCustomActivity custom = Robolectric.buildActivity(ServerCustomActivity.class, new Intent()
                .putExtra("priceUnit", "元/月")).setup().get();
        EditText price = (EditText) custom.findViewById(R.id.editText2);
        // Registered after the activity is built and unregistered in finally, so a failed
        // assertion cannot leave this object on the shared bus for later tests.
        EventBus.getDefault().register(this);
        try {
            custom.findViewById(R.id.title_right_text).performClick();
            // An empty field is refused with its own prompt before any range check runs.
            assertEquals("请填写价格", ShadowToast.getTextOfLatestToast());
            price.setText("0");
            custom.findViewById(R.id.title_right_text).performClick();
            assertEquals("诊金不在可配置范围内", ShadowToast.getTextOfLatestToast());
            assertFalse(custom.isFinishing());
            // A price of 0 is refused: no event is posted, handedBack stays null and the screen
            // stays open.
            assertNull(handedBack);

            price.setText("6000");
            // The field rewrites a value above 5000 to 5000 as soon as it is set. Appending a
            // digit to 5000 is cut back in the same way.
            assertEquals("5000", price.getText().toString());
            price.append("1");
            assertEquals("5000", price.getText().toString());
            custom.findViewById(R.id.title_right_text).performClick();
            // The event carries the price as text in its first field, and the screen finishes once
            // the price has been posted.
            assertEquals("5000", handedBack.first);
            assertTrue(custom.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
