package com.bririrex.app.sdk.bz.albummgr;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local media tables: one row for each image or video file found on the phone.
 */
public class LocalResMgr extends SQLiteOpenHelper {
    public static final String TABLE_IMAGE = "local_image";
    public static final String TABLE_VIDEO = "local_video";

    public final Dao imageDao = new Dao(TABLE_IMAGE);
    public final Dao videoDao = new Dao(TABLE_VIDEO);

    public LocalResMgr(Context context) {
        // The schema is version 1. Raising the version calls onUpgrade, which leaves the tables as
        // they are.
        super(context, "local_res.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables share one layout: an integer key and the file's path.
        db.execSQL("CREATE TABLE " + TABLE_IMAGE + " (_id INTEGER PRIMARY KEY, local_url TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_VIDEO + " (_id INTEGER PRIMARY KEY, local_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Being an inner class, each Dao reaches the database through its enclosing helper.
     */
    public class Dao {
        private final String table;

        Dao(String table) {
            this.table = table;
        }

        /**
         * Removes every row of this table only. The files on disk are left untouched.
         */
        public void deleteAll() {
            getWritableDatabase().delete(table, null, null);
        }
    }
}
