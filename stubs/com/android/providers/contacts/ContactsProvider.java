/*
 * Stand-in for the device's contacts provider, which the contact picker reads: phone rows kept
 * in memory, inserted and queried through ContactsContract.CommonDataKinds.Phone.CONTENT_URI.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {
    private static final String[] COLUMNS = {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER};

    private final List<ContentValues> mPhones = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        mPhones.add(new ContentValues(values));
        return ContentUris.withAppendedId(Phone.CONTENT_URI, mPhones.size());
    }

    /** A uri ending in a row id gives that row, any other uri every row. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String last = uri.getLastPathSegment();
        long id = TextUtils.isDigitsOnly(last) ? Long.parseLong(last) : -1;
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (int i = 0; i < mPhones.size(); i++) {
            if (id == -1 || id == i + 1) {
                ContentValues phone = mPhones.get(i);
                cursor.addRow(new Object[]{i + 1, phone.getAsString(Phone.DISPLAY_NAME), phone.getAsString(Phone.NUMBER)});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return Phone.CONTENT_ITEM_TYPE;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and returns 0, whereas the platform provider updates the matching rows.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
