/*
 * Base for read-only SQLite stores kept in the app's database folder. Subclasses name the file and
 * load their rows; this class opens the file lazily through the SDK's stored context, closes it
 * and checks for tables. openDatabase does nothing before SoundSdk.init has stored a context or
 * while the file is absent, which leaves database null, and tableExists treats null as having no
 * tables.
 */
package com.miterix.swsdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miterix.swsdk.SoundSdk;

import java.io.File;

/**
 * A read-only SQLite file in the app's database folder, named by the subclass.
 */
public abstract class BaseDatabase {
    protected SQLiteDatabase database;

    public abstract void loadItems();

    public abstract String getDatabaseName();

    /**
     * Opens the file once the SDK has its context and the file is in place; does nothing before.
     */
    protected void openDatabase() {
        Context context = SoundSdk.getContext();
        // When a connection is already open there is nothing to do, so repeated calls reuse one
        // connection.
        if ((database != null && database.isOpen()) || context == null) {
            return;
        }
        File file = context.getDatabasePath(getDatabaseName());
        if (file.exists()) {
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        }
    }

    protected void closeDatabase() {
        if (database != null) {
            database.close();
            // Set to null, so tableExists reports false until a later openDatabase call opens a
            // fresh connection.
            database = null;
        }
    }

    protected boolean tableExists(String name) {
        if (database == null) {
            return false;
        }
        // The table name is passed as a bound argument, and the cursor is closed in finally even
        // when moveToFirst throws.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{name});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
