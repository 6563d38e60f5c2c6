/*
 * Stores the last storefront counts, tracking ids, cash amount and the two delivery id lists in
 * SQLite so they can be read back later. insertData always writes the row with _id 1, and the two
 * readers split that row: getStoreFrontDataFromDb rebuilds the StoreFrontData fields,
 * getDeliverableIds returns the two id lists. Every public method is synchronized on the handler,
 * so a write and a read through the same instance never interleave.
 */
package com.amazon.trans.storeapp.offlineData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.trans.storeapp.offlineData.util.DeliverableIds;
import com.amazon.trans.storeapp.offlineData.util.StoreFrontData;

/**
 * Keeps the storefront data in a single row of offlinedata.db; every insert replaces it.
 */
public class DatabaseHandler extends SQLiteOpenHelper implements DbHandler {

    private static final String TABLE = "storefront";

    public DatabaseHandler(Context context) {
        super(context, "offlinedata.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Integer counts, a REAL for the cash amount and TEXT for the id strings; the readers look
        // these names up with getColumnIndex, so a renamed column must change here and there
        // together.
        db.execSQL("CREATE TABLE " + TABLE + "(_id INTEGER PRIMARY KEY, "
                + "expCustomerDropToStoreCount INTEGER, expCarrierDropToStoreCount INTEGER, "
                + "expCarrierDropToStoreContainerCount INTEGER, pkgsForCarrierPickupCount INTEGER, "
                + "pkgsForCustomerPickupCount INTEGER, containersForTransferCount INTEGER, "
                + "trackingIds TEXT, cashToBeReturned REAL, allDeliveryScannableIds TEXT, "
                + "toDeliverScannableIds TEXT)");
    }

    /**
     * Version 1 is passed in the constructor, so onUpgrade runs only after that number is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void insertData(StoreFrontData data, String allDeliveryScannableIds,
                                        String toDeliverScannableIds) {
        ContentValues values = new ContentValues();
        // Fixing _id at 1 and replacing on conflict means a second insert overwrites the first
        // instead of adding a row, which keeps the readers' moveToFirst on the latest data.
        values.put("_id", 1);
        values.put("expCustomerDropToStoreCount", data.getExpCustomerDropToStoreCount());
        values.put("expCarrierDropToStoreCount", data.getExpCarrierDropToStoreCount());
        values.put("expCarrierDropToStoreContainerCount", data.getExpCarrierDropToStoreContainerCount());
        values.put("pkgsForCarrierPickupCount", data.getPkgsForCarrierPickupCount());
        values.put("pkgsForCustomerPickupCount", data.getPkgsForCustomerPickupCount());
        values.put("containersForTransferCount", data.getContainersForTransferCount());
        values.put("trackingIds", data.getTrackingIds());
        values.put("cashToBeReturned", data.getCashToBeReturned());
        values.put("allDeliveryScannableIds", allDeliveryScannableIds);
        values.put("toDeliverScannableIds", toDeliverScannableIds);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized StoreFrontData getStoreFrontDataFromDb() {
        // All columns are fetched, but the two delivery id columns are not copied into the result
        // here; getDeliverableIds reads those.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
        try {
            // An empty table, before the first insert, gives null; the finally block still closes
            // the cursor on this early return.
            if (!cursor.moveToFirst()) {
                return null;
            }
            StoreFrontData data = new StoreFrontData();
            data.setExpCustomerDropToStoreCount(cursor.getInt(cursor.getColumnIndex("expCustomerDropToStoreCount")));
            data.setExpCarrierDropToStoreCount(cursor.getInt(cursor.getColumnIndex("expCarrierDropToStoreCount")));
            data.setExpCarrierDropToStoreContainerCount(
                    cursor.getInt(cursor.getColumnIndex("expCarrierDropToStoreContainerCount")));
            data.setPkgsForCarrierPickupCount(cursor.getInt(cursor.getColumnIndex("pkgsForCarrierPickupCount")));
            data.setPkgsForCustomerPickupCount(cursor.getInt(cursor.getColumnIndex("pkgsForCustomerPickupCount")));
            data.setContainersForTransferCount(cursor.getInt(cursor.getColumnIndex("containersForTransferCount")));
            data.setTrackingIds(cursor.getString(cursor.getColumnIndex("trackingIds")));
            data.setCashToBeReturned(cursor.getDouble(cursor.getColumnIndex("cashToBeReturned")));
            return data;
        } finally {
            cursor.close();
        }
    }

    @Override
    public synchronized DeliverableIds getDeliverableIds() {
        // The defaults are set before the query so they are what the caller gets when moveToFirst
        // finds no row.
        DeliverableIds ids = new DeliverableIds();
        ids.setAllDeliveryScannableIds("");
        ids.setToDeliverScannableIds("");
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"allDeliveryScannableIds", "toDeliverScannableIds"}, null, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                // Indexes 0 and 1 follow the order of the projection array above, not the table's
                // column order.
                ids.setAllDeliveryScannableIds(cursor.getString(0));
                ids.setToDeliverScannableIds(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }
}
