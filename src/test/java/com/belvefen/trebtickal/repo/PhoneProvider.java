/*
 * Keeps rows in a list. insert copies the values, gives them the next _id, and returns the uri
 * with that id appended. query, update and getType find a row by matching its _id to the uri's
 * last path segment. delete ignores the uri and the selection and removes every row whose _data
 * equals the first argument.
 */
package com.belvefen.trebtickal.repo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * What the phone's MediaStore or Contacts provider answers, for tests: rows in memory, each with
 * an _id that ends its uri. Rows are deleted by their _data path.
 */
public class PhoneProvider extends ContentProvider {
    final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    ContentValues row(Uri uri) {
        for (ContentValues row : rows) {
            // getAsString turns the stored Integer into text so it can match the segment: _id 3
            // matches a uri ending in /3.
            if (row.getAsString("_id").equals(uri.getLastPathSegment())) {
                return row;
            }
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copied so that later changes to the caller's values do not reach the stored row.
        ContentValues row = new ContentValues(values);
        // The id is the row count before the insert plus one, so the third insert gets _id 3.
        row.put("_id", rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Columns come back in projection order, and a column the row lacks gives null; a uri with
        // no matching row gives an empty cursor.
        MatrixCursor cursor = new MatrixCursor(projection);
        ContentValues row = row(uri);
        if (row != null) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        ContentValues row = row(uri);
        if (row == null) {
            return 0;
        }
        // Merges the new values over the old ones and keeps any columns not named.
        row.putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = rows.size();
        // Returns how many rows were removed, which is 0 when no path matches.
        rows.removeIf(row -> args[0].equals(row.getAsString("_data")));
        return before - rows.size();
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = row(uri);
        return row == null ? null : row.getAsString("mime_type");
    }
}
