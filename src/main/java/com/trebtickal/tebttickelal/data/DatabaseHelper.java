/*
 * Opens the app's SQLite file at version 1 and offers raw SQL helpers over it. onCreate makes the
 * saved_songs table the first time the file is opened, and onUpgrade does nothing, so a higher
 * version number would leave the schema as it is. queryToJson reads the result of any query back
 * as JSON text.
 */
package com.trebtickal.tebttickelal.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's database: one table of saved songs, a row per song (id, song_name).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public final String tableName = "saved_songs";

    public DatabaseHelper(Context context) {
        super(context, "songs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or unique constraint is declared, so nothing in the schema stops the same id from
        // being stored twice.
        db.execSQL("create table " + tableName + " (id integer, song_name integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void execute(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    public long insert(ContentValues values, String table) {
        return getWritableDatabase().insert(table, null, values);
    }

    /** The rows of the query as JSON array text, one object per row keyed by column name. */
    public String queryToJson(String sql, String label) {
        JSONArray rows = new JSONArray();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every value is read with getString, so numbers come back as JSON strings (id
                    // 4 becomes "4"), and a NULL column gives null, which JSONObject.put treats as
                    // removing that key.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.put(row);
            }
        } catch (JSONException e) {
            Log.e(label, e.toString());
        }
        return rows.toString();
    }
}
