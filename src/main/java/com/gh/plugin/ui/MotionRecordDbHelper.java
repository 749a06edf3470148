/*
 * Opens the plugin's SQLite database and defines its single motion_record table, with one row per
 * record keyed by a unique name. onCreate and onUpgrade each build the same column list, so any
 * schema change must be made in both.
 */
package com.gh.plugin.ui;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;

public class MotionRecordDbHelper extends SQLiteOpenHelper {

    public MotionRecordDbHelper() {
        // Version 1000 is compared with the stored one, and a lower stored version runs onUpgrade,
        // which wipes the table.
        super(Utils.getApp().getApplicationContext(), "uacc_plugin.db", null, 1000);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists ");
        sql.append("motion_record").append(" (");

        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        // UNIQUE makes a second insert with an existing name fail with a constraint error.
        sql.append("name TEXT UNIQUE, "); //名称
        sql.append("acc_rate INTEGER, ");
        sql.append("loop_count INTEGER, ");
        sql.append("loop_interval INTEGER, ");
        sql.append("lua_file_path TEXT, ");
        // LONG is not a SQLite type name. Under SQLite's affinity rules such columns get NUMERIC
        // affinity, which still stores whole numbers as integers.
        sql.append("lua_file_size LONG, ");
        sql.append("cast_time LONG, ");
        sql.append("total_cast_time LONG, ");
        sql.append("motion_count INTEGER, ");
        sql.append("modification_count INTEGER, ");
        sql.append("modification_time LONG, ");
        sql.append("screen_orientation INTEGER, ");

        sql.append("created_time LONG)");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade, whatever oldVersion is, drops the table with all its rows, and no data is
        // carried over.
        db.execSQL("DROP TABLE IF EXISTS " + "motion_record");
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists ");
        sql.append("motion_record").append(" (");

        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append("name TEXT UNIQUE, "); //名称
        sql.append("acc_rate INTEGER, ");
        sql.append("loop_count INTEGER, ");
        sql.append("loop_interval INTEGER, ");
        sql.append("lua_file_path TEXT, ");
        sql.append("lua_file_size LONG, ");
        sql.append("cast_time LONG, ");
        sql.append("total_cast_time LONG, ");
        sql.append("motion_count INTEGER, ");
        sql.append("modification_count INTEGER, ");
        sql.append("modification_time LONG, ");
        sql.append("screen_orientation INTEGER, ");

        sql.append("created_time LONG)");
        db.execSQL(sql.toString());
    }

}
