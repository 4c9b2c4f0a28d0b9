/*
 * Reads and updates the SYSTEM_CONFIG row through the app's writable database. Reading inserts a
 * row with a generated id when none exists. Updating calls that read first, so the row exists
 * before its columns change.
 */
package com.syrivik.hdlive.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallatro.smtadlibrary.util.AppUtils;
import com.syrivik.hdlive.App;
import com.syrivik.hdlive.model.SystemConfig;

/**
 * data processing
 */

public class SystemConfigDao {

    /**
     * get the system config from db
     */
    public static final SystemConfig getSystemConfig() {

        try {
            SQLiteDatabase db = App.getWallpaperStore().getWritableDatabase();

            Cursor cursor = db.rawQuery("select *from SYSTEM_CONFIG", null);

            SystemConfig config = null;

            if (cursor.moveToNext()) {
                config = new SystemConfig();
                config.setId(cursor.getString(cursor.getColumnIndex("id")));
                config.setImageInfo(cursor.getString(cursor.getColumnIndex("imageInfo")));
            }

            if (cursor != null) {
                cursor.close();
            }

            // When the query finds no row, a new row holding only the generated id is inserted,
            // with imageInfo left null, and the returned config carries that id.
            if (config == null) {
                config = new SystemConfig();
                config.setId(AppUtils.generateId());
                ContentValues values = new ContentValues();
                values.put("id", config.getId());
                db.insert("SYSTEM_CONFIG", null, values);
            }

            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * update the system config
     *
     * @param values values contain the system config attributes
     */
    public static final void updateSystemConfig(ContentValues values) {
        try {

            // Null or empty values return before the database is touched, since
            // SQLiteDatabase.update rejects empty values.
            if (values == null || values.size() == 0) {
                return;
            }

            // makes sure the config row exists
            getSystemConfig();

            SQLiteDatabase db = App.getWallpaperStore().getWritableDatabase();

            // A null where clause updates every row; the insert path in getSystemConfig only adds
            // a row when none exists.
            db.update("SYSTEM_CONFIG", values, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
