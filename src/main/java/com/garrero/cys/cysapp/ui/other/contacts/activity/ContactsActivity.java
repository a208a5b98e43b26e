/*
 * Shows every phone number on the device in a multiple-choice list, asking for the contacts
 * permission first if it is not yet granted. On Done, the checked numbers are appended to the
 * shared CysApplication.contacts list. numbers and the list rows are filled in the same order, so
 * a checked row position is also an index into numbers.
 */
package com.garrero.cys.cysapp.ui.other.contacts.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.ui.other.contacts.bean.OneContact;

import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 从通讯录选择手机号码。The checked numbers are added to CysApplication.contacts and the screen
 * returns RESULT_OK; its caller then shows CysApplication.contacts.
 */
public class ContactsActivity extends BaseActivity {

    @ViewInject(R.id.lv_contacts)
    private ListView contactList;

    /**
     * Kept in step with the adapter rows: entry i is the number shown in row i.
     */
    private List<String> numbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.contacts_activity, false, "ContactsActivity");
    }

    @Override
    protected void eventHandlingListener() {
        initTitle("", "通讯录", "完成", R.mipmap.back);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions not present in the array read as false, so only rows the list reports
                // as checked are taken.
                SparseBooleanArray checked = contactList.getCheckedItemPositions();
                // Loops over numbers; if permission was denied, numbers is empty and Done adds
                // nothing but still returns RESULT_OK.
                for (int i = 0; i < numbers.size(); i++) {
                    if (checked.get(i)) {
                        OneContact contact = new OneContact();
                        contact.setNumber(numbers.get(i));
                        // Numbers already in the shared list are not checked for, so picking the
                        // same number again adds it again.
                        CysApplication.contacts.add(contact);
                    }
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            // Request code 1; the answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; a denial leaves the list empty with no message
        // and no second request.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    /** Every phone number on the phone, shown as "name number". */
    private void loadContacts() {
        List<String> rows = new ArrayList<>();
        // Sorted by display name, so a contact with several numbers shows one row per number, with
        // those rows next to each other.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Everything but digits and plus signs is stripped, so "+1 (555) 010" becomes
                // "+1555010".
                String number = cursor.getString(1).replaceAll("[^0-9+]", "");
                numbers.add(number);
                rows.add(cursor.getString(0) + " " + number);
            }
            cursor.close();
        }
        // Rows are plain strings; the checked state lives in the ListView and is read back on
        // Done.
        contactList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
    }
}
