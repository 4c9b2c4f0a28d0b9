/*
 * Opens the SQLite file df.db at version 1 and, when the database is first made, creates the
 * SYSTEM_CONFIG table with a text primary key id and an imageInfo text column.
 */
package com.syrivik.hdlive.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "df.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            //创建
            db.execSQL("create table if not exists SYSTEM_CONFIG (id text primary key,imageInfo text)");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
