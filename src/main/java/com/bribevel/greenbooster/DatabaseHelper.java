/*
 * Creates a database with two single-column tables of package names, virus and apps. On any
 * version change it drops both tables and rebuilds them empty.
 */
package com.bribevel.greenbooster;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE virus (package TEXT)");
        db.execSQL("CREATE TABLE apps (package TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no rows: both tables are dropped and recreated, and nothing is
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS virus");
        db.execSQL("DROP TABLE IF EXISTS apps");
        onCreate(db);
    }
}
