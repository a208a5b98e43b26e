/*
 * Covers the add-patient screen: the doctor's card built from the fetched details, sharing the
 * clinic link, and collecting numbers for an SMS invitation. Numbers can be typed into the field,
 * added on a second screen or picked on the contacts screen, and they all land in one list that a
 * single send invites. Before each test, the doctor's title, hospital and department are written
 * on the server and fetched into CysApplication, which the screen reads when it opens. PhoneBook
 * is registered under the contacts authority so that the contacts screen reads its single row.
 */
package com.garrero.cys.cysapp.patient;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorDetails;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.ui.other.contacts.activity.ContactsActivity;
import com.garrero.cys.cysapp.ui.patient.activity.AddPatientActivity;
import com.garrero.cys.cysapp.ui.patient.activity.AddPatientAddPhoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a patient: the doctor's QR card, sharing the clinic, inviting numbers by SMS. */
@RunWith(RobolectricTestRunner.class)
public class AddPatientTest extends PatientTestBase {

    /** The phone's address book. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns the same single row for every uri, selection and order. MatrixCursor.addRow
            // throws unless the projection has exactly two columns, and the values land as name
            // then number.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"王阿姨", "139 0000 0003"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The doctor's details, as the clinic tab keeps them once fetched. */
    @Before
    public void fetchDoctorDetails() throws Exception {
        // Written into the server's doctor row before the fetch so that the fetched details carry
        // these fields.
        Map<String, Object> doctor = server.table("doctor").get(doctorId);
        doctor.put("title", "主任医师");
        doctor.put("hospital", "人民医院");
        doctor.put("department", "内科");
        DoctorDetails details = (DoctorDetails) call(c -> new DoctorApiImpl().getDoctorDetails(RuntimeEnvironment.getApplication(), c));
        // The screen reads the doctor's details from CysApplication, so they are set before any
        // test opens it.
        CysApplication.setDoctorInfo(details.result);
        // The static contacts list would otherwise keep numbers picked in an earlier test.
        CysApplication.contacts.clear();
    }

    @Test
    public void showsMyQrCard() throws Exception {
        AddPatientActivity add = open(AddPatientActivity.class, null);
        assertEquals("李明", text(add, R.id.tv_name));
        assertEquals("主任医师", text(add, R.id.tv_title));
        // Hospital and department are shown joined on one line with a separator between them.
        assertEquals("人民医院 一 内科", text(add, R.id.tv_hospital));
        ImageView qr = add.findViewById(R.id.im_qr);
        // The QR image loads in the background, so the test waits until the view holds a bitmap
        // before measuring it.
        until(() -> qr.getDrawable() instanceof BitmapDrawable);
        // The server's 240 px card: fetched with the token in its address, as the image loader sends no header.
        assertEquals(240, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void sharesMyClinicToWeChat() throws Exception {
        AddPatientActivity add = open(AddPatientActivity.class, null);
        click(add, R.id.ly_share_friends);
        // The share intent is read only after the success toast has appeared.
        until(() -> "微信分享成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent sent = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text ends with the clinic page address keyed by this doctor's id.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/doctorHomePage.html?doctor_id=" + doctorId));
    }

    @Test
    public void invitesTypedAddedAndPickedNumbersBySms() throws Exception {
        AddPatientActivity add = open(AddPatientActivity.class, null);
        // Shows the phone field. While a number is typed in it, the button offers to add the
        // number rather than to send.
        click(add, R.id.tv_phone_right);
        ((TextView) add.findViewById(R.id.ed_phone)).setText("13900000001");
        assertEquals("添加", text(add, R.id.btn_send));
        // First number: typed into the field and added to the list with the button.
        click(add, R.id.btn_send);

        click(add, R.id.im_add_contact);
        // Second number: entered on the add-phone screen, which is built from the intent the add
        // button started.
        AddPatientAddPhoneActivity typed = open(AddPatientAddPhoneActivity.class, shadowOf(add).getNextStartedActivity());
        ((TextView) typed.findViewById(R.id.et_phone)).setText("13900000002");
        clickTitleRight(typed);
        assertTrue(typed.isFinishing());

        // Third number: the permission must be granted and the provider registered before the
        // contacts screen opens and reads the address book.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        click(add, R.id.tv_open_contact);
        Intent pick = shadowOf(add).getNextStartedActivity();
        ContactsActivity contacts = open(ContactsActivity.class, pick);
        ListView book = contacts.findViewById(R.id.lv_contacts);
        book.performItemClick(row(book, 0), 0, 0);
        clickTitleRight(contacts);
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        // Robolectric does not hand the picked result back by itself, so it is delivered by hand.
        // The list then holds all three numbers.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(3, ((RecyclerView) add.findViewById(R.id.rv_contact)).getAdapter().getItemCount());

        // Once numbers are listed and the field is no longer in use, the same button reads as
        // send.
        assertEquals("发送", text(add, R.id.btn_send));
        click(add, R.id.btn_send);
        until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        for (String phone : new String[]{"13900000001", "13900000002", "13900000003"}) {
            // Each number must have received an SMS that opens with the doctor's invitation. The
            // message itself is the failure text, so a mismatch shows what was sent.
            assertTrue(server.lastSms(phone), server.lastSms(phone).startsWith("李明医生邀请您"));
        }
        // A successful send empties the list.
        assertEquals(0, ((RecyclerView) add.findViewById(R.id.rv_contact)).getAdapter().getItemCount());
    }

    @Test
    public void refusesAWrongLengthNumberAndSendingNone() {
        AddPatientAddPhoneActivity typed = open(AddPatientAddPhoneActivity.class, null);
        ((TextView) typed.findViewById(R.id.et_phone)).setText("1390000000");
        clickTitleRight(typed);
        assertEquals("请输入11位正确手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(typed.isFinishing());

        AddPatientActivity add = open(AddPatientActivity.class, null);
        click(add, R.id.tv_phone_right);
        // Sending with an empty list and nothing typed is refused with a prompt to add numbers.
        click(add, R.id.btn_send);
        assertEquals("请添加手机号码", ShadowToast.getTextOfLatestToast());
    }
}
