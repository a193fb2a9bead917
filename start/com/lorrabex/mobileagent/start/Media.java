package com.lorrabex.mobileagent.start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Android's media store, as far as the app reads it (the screenshot observer and image.load): the
 * images Android saved, queried by path or by date added, newest first. Front registers it and adds
 * each screenshot it takes.
 */
public class Media extends ContentProvider {
    static final List<String[]> rows = new ArrayList<>(); // _id, _data, date_added

    /** Android saved an image at that path: it gets a row and the store's observers hear of it. */
    static void added(String path) {
        synchronized (rows) {
            rows.add(new String[]{String.valueOf(rows.size() + 1), path, String.valueOf(System.currentTimeMillis() / 1000)});
        }
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        synchronized (rows) {
            for (int i = rows.size() - 1; i >= 0; i--) {
                String[] row = rows.get(i);
                boolean byPath = selection.startsWith(MediaStore.Images.Media.DATA);
                if (byPath ? row[1].equals(args[0]) : Long.parseLong(row[2]) >= Long.parseLong(args[0])) {
                    Object[] values = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        values[c] = row[projection[c].equals(MediaStore.Images.Media._ID) ? 0 : projection[c].equals(MediaStore.Images.Media.DATA) ? 1 : 2];
                    }
                    cursor.addRow(values);
                }
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
