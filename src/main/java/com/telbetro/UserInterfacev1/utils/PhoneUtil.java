/*
 * Reads phone numbers and display names from the device contacts through ContactsContract, and
 * masks phone numbers for display. Both queries keep only numbers whose stored form starts with 1
 * and strip spaces from the results, so list entries and map keys from the two methods match. The
 * caller needs permission to read contacts.
 */
package com.telbetro.UserInterfacev1.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.telbetro.Algorithm.StringTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneUtil {

    public static List<String> getPhone(Context context, String keyword) {
        List<String> contacts = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor phoneCursor;
        // An empty keyword lists every such number. Otherwise the number or the display name must
        // contain the keyword, matched against the stored text with spaces included.
        if (StringTool.isEmpty(keyword))
            phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?",
                    new String[]{"1%"}, null);
        else
            phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.NUMBER + " like ? and " +
                            "(" + ContactsContract.CommonDataKinds.Phone.NUMBER + " like ? or " + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ? )",
                    new String[]{"1%", "%" + keyword + "%", "%" + keyword + "%"}, null);
        while (phoneCursor.moveToNext()) {
            String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // A number saved on several contacts appears once per row, so the list can hold
            // duplicates.
            contacts.add(phoneNumber.replaceAll(" ", ""));
        }
        phoneCursor.close();
        return contacts;
    }

    public static HashMap<String, String> getPhoneNames(Context context, List<String> contacts) {
        HashMap<String, String> contactsNames = new HashMap<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?",
                new String[]{"1%"}, null);
        while (phoneCursor.moveToNext()) {
            // When two rows share a number after spaces are stripped, the later row's name wins.
            String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll(" ", "");
            contactsNames.put(phoneNumber, phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
        }
        phoneCursor.close();
        return contactsNames;

    }

    /**
     * 手机号加*号
     */
    public static String hidePhone(String phone) {
        // An 11-character value keeps its first three and last four characters, so '12345678901'
        // becomes '123****8901'. Null, empty or other lengths come back unchanged.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7, 11);
        } else {
            return phone;
        }
    }
}
