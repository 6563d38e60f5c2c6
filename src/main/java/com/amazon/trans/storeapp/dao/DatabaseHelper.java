/*
 * Creates and opens the app's local SQLite database "storeapp.db" at schema version 1.
 * SQLiteOpenHelper calls onCreate the first time the file is opened, and it builds all five tables
 * there. onUpgrade runs when a higher version number is passed to the constructor.
 */
package com.amazon.trans.storeapp.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.trans.storeapp.util.LogUtils;

/**
 * A helper class to manage database creation and version management.<br>
 *
 */
final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Constructor
     *
     * @param context the context
     */
    DatabaseHelper(Context context) {
        // The null cursor factory makes queries return default cursors. The 1 is compared with the
        // version stored in the file to decide whether onCreate or onUpgrade runs.
        super(context, "storeapp.db", null, 1);
    }

    /**
     * Runs only when the database file does not yet exist, so changes to these statements reach
     * existing installs only through onUpgrade.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {

        // In packages, shipmentId is UNIQUE, so a second insert with the same shipmentId breaks
        // the constraint. The other tables are keyed only by _id, so locationId, depositId and
        // shipmentId may repeat there.
        LogUtils.d("DBHelper", "onCreate");

        // Create the package table
        db.execSQL("CREATE TABLE packages(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "shipmentId VARCHAR(50) UNIQUE, "
                + "receiverName VARCHAR(50), "
                + "receiverPhone VARCHAR(50),"
                + "locationId VARCHAR(300), "
                + "status VARCHAR(50), "
                + "reason VARCHAR(50), "
                + "isCod BOOLEAN, "
                + "expectedPaymentMethod VARCHAR(10), "
                + "actualPaymentMethod VARCHAR(10), "
                + "codAmount DOUBLE, "
                + "depositId VARCHAR(100), "
                + "pickupDeadline VARCHAR(100), "
                + "terminatedTime VARCHAR(100))"
        );

        // Create the location table
        db.execSQL("CREATE TABLE locations(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "locationId VARCHAR(300), "
                + "capacity INTEGER)"
        );

        // Create the package status change table
        db.execSQL("CREATE TABLE packageStatusChanges(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "shipmentId VARCHAR(50), "
                + "preStatus VARCHAR(50), "
                + "curStatus VARCHAR(50), "
                + "createdTime VARCHAR(100))"
        );

        // Create the signature table
        db.execSQL("CREATE TABLE signatures(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "filePath VARCHAR(200) , "
                + "status VARCHAR(50), "
                + "relatedIds VARCHAR(1000), "
                + "createdTime VARCHAR(100))");

        // Create the deposits table
        db.execSQL("CREATE TABLE deposits(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "depositId VARCHAR(100) , "
                + "depositAmount DOUBLE, "
                + "packageCount INTEGER, "
                + "depositStatus VARCHAR(50), "
                + "createdTime VARCHAR(100) )");
    }

    /**
     * Only logs the two versions; no table is altered or recreated here.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        LogUtils.d("DBHelper", "onUpgrade: from " + oldVersion + " to " + newVersion);
    }
}
