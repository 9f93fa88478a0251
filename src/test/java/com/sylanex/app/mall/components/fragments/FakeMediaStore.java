/*
 * An in-memory ContentProvider that stands in for the media store. insert appends a row and
 * notifies observers of the URI, and query returns every stored row, newest first. query ignores
 * its uri, selection, args and sort arguments, while delete and update change nothing and report
 * zero rows.
 */
package com.sylanex.app.mall.components.fragments;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The device's media store as the screenshot tool sees it: rows are inserted, the newest comes back first. */
public class FakeMediaStore extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Walking the list from the end gives newest-first order. Each column is looked up by name
        // in the stored values, so a key the row lacks yields null, and a null projection throws
        // when projection.length is read.
        for (int i = rows.size() - 1; i >= 0; i--) {
            Object[] row = new Object[projection.length];
            for (int k = 0; k < projection.length; k++) row[k] = rows.get(i).get(projection[k]);
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        // notifyChange lets observers registered on the URI react to the new row.
        getContext().getContentResolver().notifyChange(uri, null);
        // The id is the row count after adding, so the first insert gets id 1, the second id 2,
        // and so on.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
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
