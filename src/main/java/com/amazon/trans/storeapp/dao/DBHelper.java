package com.amazon.trans.storeapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.dao.entities.Deposit;
import com.amazon.trans.storeapp.dao.entities.Location;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.util.DateUtil;
import com.amazon.trans.storeapp.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/*
 * Class encapsulates the DB operations.
 */
public class DBHelper {
    private static final String TAG = "DBHelper";

    /**
     * Matches SQLite's "YYYY-MM-DD HH:MM:SS" text form, so DATE() and date() in the built SQL can
     * parse the values.
     */
    public static final String DB_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final Context context;
    /**
     * Created lazily by getInstance() and then reused for the life of the process.
     */
    private static DBHelper instance = null;

    private SQLiteDatabase db;
    private static final String DATABASE_NAME = "storeapp.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_PACKAGE = "packages";
    private static final String TABLE_PACKAGE_STATUS_CHANGE = "packageStatusChanges";
    private static final String TABLE_DEPOSITS = "deposits";
    private static final String TABLE_SIGNATURES = "signatures";
    private static final String TABLE_LOCATION = "locations";


    /**
     * Opens the database at once, so the first getInstance() call does disk work.
     */
    private DBHelper(Context context) {
        this.context = context;
        openDatabase();
    }

    /**
     * Generate the SQL condition of the condition date is the current
     *
     * @param column the column which the condition belongs to
     * @return the condition string
     */
    private String generateCurrentDateCondition(String column) {
        // DATE() drops the time part, so rows match when they fall on the device's current
        // calendar day, at any hour. The column must hold text that DATE() can parse.
        return "DATE(" + column + ") = DATE('" + DateUtil.getCurrentTime(DB_TIME_FORMAT) + "')";
    }


    /**
     * use singleton mode to make sure the class only has one instance
     *
     * @return the instance
     */
    public static synchronized DBHelper getInstance() {
        // The class-level lock makes concurrent first calls build only one instance.
        if (instance == null)
            instance = new DBHelper(StoreApp.instance);

        return instance;
    }

    /**
     * If opening fails, the database file is deleted and opened once more, which loses all local
     * data. A second failure is not caught and reaches the caller.
     */
    private void openDatabase() {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            db = dbHelper.getWritableDatabase();
            LogUtils.i(TAG, "open database: version = " + db.getVersion());
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "exception at openDatabase: ", e);
            File dbFile = context.getDatabasePath(DATABASE_NAME);
            dbFile.delete();
            db = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Clear all data in the database
     */
    public synchronized void clearAllData() {
        // Each delete runs separately, not in one transaction, so a failure partway leaves the
        // earlier tables already emptied.
        clearPackages();
        clearLocations();
        clearPackageStatusChanges();
        clearSignatureHistory();
        clearDeposits();
    }

    /**
     * Clear all deposits
     */
    public synchronized void clearDeposits() {
        db.delete(TABLE_DEPOSITS, null, null);
    }

    /**
     * Clear all Location
     */
    public synchronized void clearLocations() {
        db.delete(TABLE_LOCATION, null, null);
    }

    /**
     * Clear Package Status Change
     */
    public synchronized void clearPackageStatusChanges() {
        db.delete(TABLE_PACKAGE_STATUS_CHANGE, null, null);
    }

    /**
     * Clear Package table
     */
    public synchronized void clearPackages() {
        db.delete(TABLE_PACKAGE, null, null);
    }

    /**
     * Clear the signature history
     */
    public synchronized void clearSignatureHistory() {
        db.delete(TABLE_SIGNATURES, null, null);
    }

    /**
     * Get the count of package status change in database
     *
     * @return the count of package status change
     */
    public synchronized long countOfPackageStatusChange() {
        return DatabaseUtils.queryNumEntries(db, TABLE_PACKAGE_STATUS_CHANGE);
    }

    /**
     * Get the count of signatures in the database
     *
     * @return the count of signatures in the database
     */
    public synchronized long countOfSignatureHistory() {
        return DatabaseUtils.queryNumEntries(db, TABLE_SIGNATURES);
    }

    /**
     * Delete deposits which createdTime before the date
     *
     * @param date base on which date
     * @return true if delete some deposits otherwise false
     */
    public synchronized boolean deleteDepositsByDate(Date date) {
        LogUtils.d(TAG, "delete deposits:date before " + date);

        StringBuilder strBuilder = new StringBuilder();
        // Compares whole days only. With a date at any hour of a day, rows from earlier days are
        // deleted and every row from that day is kept.
        strBuilder.append("date(createdTime").append(") < date('")
                .append(DateUtil.getStringFromDate(date, DB_TIME_FORMAT))
                .append("')");

        return db.delete(TABLE_DEPOSITS, strBuilder.toString(), null) > 0;
    }

    /**
     * Delete the packages which the status are final and the pickupDeadline is before the date
     *
     * @param date base on which date
     * @return true if delete some packages otherwise false
     */
    public synchronized boolean deleteFinishedPackagesByDate(Date date) {
        LogUtils.d(TAG, "delete packages:date before " + date);

        StringBuilder strBuilder = new StringBuilder();
        // The opening parenthesis, closed after the last status, keeps the OR chain under the date
        // condition. Without it, AND would bind only to the first status.
        strBuilder.append("date(pickupDeadline")
                .append(") < date('")
                .append(DateUtil.getStringFromDate(date, DB_TIME_FORMAT))
                .append("') AND (");

        ArrayList<ShipmentStatus> finalStatusList = ShipmentStatus.getFinalStatusList();
        for (int i = 0; i < finalStatusList.size(); i++) {
            String status = finalStatusList.get(i).getFacadeCode();
            strBuilder.append("status ='").append(status).append("'");
            if (i != finalStatusList.size() - 1) {
                strBuilder.append(" OR ");
            } else {
                strBuilder.append(")");
            }
        }

        return db.delete(TABLE_PACKAGE, strBuilder.toString(), null) > 0;
    }

    /**
     * delete a location by locationId
     *
     * @param locationId the location id in string
     * @return true if delete
     */
    public synchronized boolean deleteLocation(String locationId) {
        // sqlEscapeString quotes and escapes the value. String.valueOf turns a null id into the
        // text "null", which is then matched literally.
        String whereClause = "locationId = " + DatabaseUtils.sqlEscapeString(String.valueOf(locationId));
        boolean result = db.delete(TABLE_LOCATION, whereClause, null) > 0;
        LogUtils.d(TAG, "deleteLocation: " + locationId + ", status = " + result);
        return result;
    }

    /**
     * delete locations by locationIds
     *
     * @param locationIds the location ids in arraylist
     * @return true if delete
     */
    public synchronized boolean deleteLocations(ArrayList<String> locationIds) {
        if (locationIds.isEmpty())
            return false;

        StringBuilder strBuilder = new StringBuilder();
        // The conditions are joined with OR, so a row matching any of the ids is deleted.
        for (int i = 0; i < locationIds.size(); i++) {
            if (i != 0)
                strBuilder.append(" OR ");

            strBuilder.append("locationId")
                    .append(" = ")
                    .append(DatabaseUtils.sqlEscapeString(String.valueOf(locationIds.get(i))));
        }

        boolean result = db.delete(TABLE_LOCATION, strBuilder.toString(), null) > 0;
        LogUtils.d(TAG, "deleteLocations: " + locationIds + ", status = " + result);
        return result;
    }

    /**
     * delete a package by shipmentId
     *
     * @param shipmentId the package shipment id
     * @return true if delete
     */
    public synchronized boolean deletePackageByShipmentId(String shipmentId) {
        String whereClause = "shipmentId = " + DatabaseUtils.sqlEscapeString(String.valueOf(shipmentId));
        boolean result = db.delete(TABLE_PACKAGE, whereClause, null) > 0;
        LogUtils.d(TAG, "deletePackage: " + shipmentId + ", status = " + result);
        return result;
    }

    /**
     * delete a package status change record by shipmentId
     *
     * @param shipmentId the package shipment id
     * @return true if delete
     */
    public synchronized boolean deletePackageStatusChangeByShipmentId(String shipmentId) {
        String whereClause = "shipmentId = " + DatabaseUtils.sqlEscapeString(String.valueOf(shipmentId));
        boolean result = db.delete(TABLE_PACKAGE_STATUS_CHANGE, whereClause, null) > 0;
        LogUtils.d(TAG, "deletePackageStatusChanges: " + shipmentId + ", status = " + result);
        return result;
    }

    /**
     * delete a signature history by id
     *
     * @param id the signature history index in database
     * @return true if delete
     */
    public synchronized boolean deleteSignatureHistoryById(long id) {
        // The id is numeric and is put into the clause without quoting.
        String whereClause = "_id = " + id;
        boolean result = db.delete(TABLE_SIGNATURES, whereClause, null) > 0;
        LogUtils.d(TAG, "deleteSignatureHistory: " + id + ", status = " + result);
        return result;
    }

    /**
     * Count the number of deposits today
     *
     * @return number of deposits today
     */
    public synchronized long getDepositNumOfToday() {
        // Counts deposits whose createdTime falls on today's date by the device clock.
        StringBuilder builder = new StringBuilder()
                .append("select count(*) from ").append(TABLE_DEPOSITS)
                .append(" where ")
                .append("date(createdTime")
                .append(") = date('")
                .append(DateUtil.getCurrentTime(DB_TIME_FORMAT))
                .append("')");

        Cursor cursor = db.rawQuery(builder.toString(), null);
        // count(*) always yields exactly one row, so moveToFirst lands on it. getInt narrows the
        // count to int.
        cursor.moveToFirst();

        long count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * get all location
     *
     * @return the locations in ArrayList
     */
    public synchronized ArrayList<Location> getLocationsOfAll() {
        LogUtils.d(TAG, "getLocationsOfAll");

        // Search all locations
        Cursor cursor = searchLocationsOfAll();

        // Load all locations from the cursor
        ArrayList<Location> locations = Location.getListFromCursor(cursor);

        // Close the cursor
        if (cursor != null) {
            cursor.close();
        }
        return locations;
    }

    /**
     * get all package status change
     *
     * @return the package status changes in ArrayList
     */
    public synchronized ArrayList<PackageStatusChange> getPackageStatusChangeListOfAll() {
        LogUtils.d(TAG, "getPackageStatusChangeListOfAll");

        // Search all package status changes
        Cursor cursor = searchPackageStatusChangesOfAll();

        // Load all package status changes from the cursor
        ArrayList<PackageStatusChange> listPackageStatusChange =
                PackageStatusChange.getListFromCursor(cursor);

        // Close the cursor
        if (cursor != null) {
            cursor.close();
        }
        return listPackageStatusChange;
    }

    /**
     * get a list of all signatures
     *
     * @return the signatures list in ArrayList
     */
    public synchronized ArrayList<SignatureHistory> getSignatureHistoryListOfAll() {
        LogUtils.d(TAG, "getSignatureHistoryListOfAll");

        // Search all signatures
        Cursor cursor = searchSignatureHistoryOfAll();

        // Load all signatures from the cursor
        ArrayList<SignatureHistory> signatureHistories =
                SignatureHistory.getListFromCursor(cursor);

        // Close the cursor
        if (cursor != null) {
            cursor.close();
        }
        return signatureHistories;
    }

    /**
     * Insert a deposit to the database
     *
     * @param deposit the deposit obj
     * @return true if inserted otherwise false
     */
    public synchronized boolean insertDeposit(Deposit deposit) {
        boolean result = false;
        if (deposit != null) {
            ContentValues values = deposit.toContentValues();

            // CONFLICT_REPLACE removes any row with the same unique key and inserts this one, so
            // this also works as an upsert. insertWithOnConflict returns -1 on failure, which
            // gives false.
            try {
                // Inserts Deposit into the Database
                result = db.insertWithOnConflict(TABLE_DEPOSITS, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE) > 0;
            } catch (SQLiteConstraintException e) {
                LogUtils.e(TAG, "exception at insertDeposit", e);
            }

            LogUtils.d(TAG, "insertDepost: " + deposit.getDepositId() + " , status = " + result);
        }

        return result;
    }

    /**
     * Insert a location to the database
     *
     * @param location the location obj
     * @return true if inserted otherwise false
     */
    public synchronized boolean insertLocation(Location location) {
        boolean result = false;
        if (location != null) {
            ContentValues values = location.toContentValues();

            try {
                // Inserts Location into the Database
                result = db.insertWithOnConflict(TABLE_LOCATION, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE) > 0;
            } catch (SQLiteConstraintException e) {
                LogUtils.e(TAG, "exception at insertLocation", e);
            }

            LogUtils.d(TAG, "insertLocation: " + location.getLocationId() + ", status = "
                    + result);
        }
        return result;
    }

    /**
     * Insert multiple locations
     *
     * @param locationList the locations list
     * @return true if success
     */
    public synchronized boolean insertLocationList(List<Location> locationList) {
        // Stops at the first failed insert. Earlier rows stay inserted because there is no
        // transaction. A null or empty list returns false.
        if (locationList != null && !locationList.isEmpty()) {
            for (Location location : locationList) {
                if (!insertLocation(location)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Insert a package to the database
     *
     * @param currentPackage the package obj
     * @return true if inserted otherwise false
     */
    public synchronized boolean insertPackage(Package currentPackage) {
        boolean result = false;
        if (currentPackage != null) {
            ContentValues values = currentPackage.toContentValues();

            try {
                // Inserts Package into the Database
                result = db.insertWithOnConflict(TABLE_PACKAGE, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE) > 0;
            } catch (SQLiteConstraintException e) {
                LogUtils.e(TAG, "exception at insertPackage", e);
            }

            LogUtils.d(TAG, "insertPackage: " + currentPackage.getTrackingId() + ", status = "
                    + result);
        }
        return result;
    }

    /**
     * Insert multiple packages
     *
     * @param packageList the package list
     * @return true if success
     */
    public synchronized boolean insertPackageList(List<Package> packageList) {
        if (packageList != null && !packageList.isEmpty()) {
            for (Package currentPackage : packageList) {
                if (!insertPackage(currentPackage)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Insert a package status change to the database
     *
     * @param packageStatusChange the package status change obj
     * @return true if inserted otherwise false
     */
    public synchronized boolean insertPackageStatusChange(
            PackageStatusChange packageStatusChange) {
        boolean result = false;
        if (packageStatusChange != null) {
            ContentValues values = packageStatusChange.toContentValues();

            try {
                // Inserts Package status change into the Database
                result = db.insertWithOnConflict(TABLE_PACKAGE_STATUS_CHANGE, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE) > 0;
            } catch (SQLiteConstraintException e) {
                LogUtils.e(TAG, "exception at insertPackageStatusChange", e);
            }

            LogUtils.d(TAG, "insertPackageStatusChange: " + packageStatusChange.getShipmentId()
                    + ", status = " + result);
        }
        return result;
    }

    /**
     * generate a package status change by transition and insert it to
     * the database
     *
     * @param currentPackage  the current package
     * @param statusTransition the current status transition
     * @return true means insert successful otherwise false
     */
    public synchronized boolean insertPackageStatusChangeByTransition(
            Package currentPackage,
            PackageStatusChange.StatusTransition statusTransition) {
        // The time is captured when this is called, in DB_TIME_FORMAT.
        String currentTime = DateUtil.getCurrentTime(DB_TIME_FORMAT);
        return insertPackageStatusChangeByTransition(currentPackage, statusTransition,
                currentTime);
    }

    /**
     * generate a package status change by transition and insert it to
     * the database
     *
     * @param currentPackage   the current package
     * @param statusTransition the current status transition
     * @param currentTime      the current time which represents when the status changes
     * @return true means insert successful otherwise false
     */
    public synchronized boolean insertPackageStatusChangeByTransition(
            Package currentPackage,
            PackageStatusChange.StatusTransition statusTransition,
            String currentTime) {
        // currentPackage and statusTransition must be non-null. The record is keyed by tracking id
        // and stores the facade codes of both statuses.
        PackageStatusChange statusChange = new PackageStatusChange(currentPackage.getTrackingId(),
                statusTransition.getPreStatus().getFacadeCode(),
                statusTransition.getCurStatus().getFacadeCode(),
                currentTime);
        return insertPackageStatusChange(statusChange);
    }

    /**
     * Insert multiple PackageStatusChanges
     *
     * @param packageStatusChanges the PackageStatusChange list
     * @return true if success
     */
    public synchronized boolean insertPackageStatusChangeList(List<PackageStatusChange>
                                                                      packageStatusChanges) {
        if (packageStatusChanges != null && !packageStatusChanges.isEmpty()) {
            for (PackageStatusChange packageStatusChange : packageStatusChanges) {
                if (!insertPackageStatusChange(packageStatusChange)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Insert a signature history to the database
     *
     * @param signatureHistory the signature history obj
     * @return true if inserted otherwise false
     */
    public synchronized boolean insertSignatureHistory(SignatureHistory signatureHistory) {
        boolean result = false;
        if (signatureHistory != null) {
            ContentValues values = signatureHistory.toContentValues();

            try {
                // Inserts signature history into the Database
                result = db.insertWithOnConflict(TABLE_SIGNATURES, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE) > 0;
            } catch (SQLiteConstraintException e) {
                LogUtils.e(TAG, "exception at insertSignatureHistory", e);
            }

            LogUtils.d(TAG, "insertSignatureHistory: " + signatureHistory.getRelatedIds()
                    + ", status = " + result);
        }
        return result;
    }

    /**
     * Insert multiple signature history
     *
     * @param signatureHistories the signature history list
     * @return true if success
     */
    public synchronized boolean insertSignatureHistoryList(List<SignatureHistory>
                                                                   signatureHistories) {
        if (signatureHistories != null && !signatureHistories.isEmpty()) {
            for (SignatureHistory signatureHistory : signatureHistories) {
                if (!insertSignatureHistory(signatureHistory)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Search all locations
     * @return cursor
     */
    public synchronized Cursor searchLocationsOfAll() {
        LogUtils.d(TAG, "searchLocationsOfAll");
        // No order is given, so the row order is whatever SQLite returns. The caller must close
        // the cursor.
        return db.query(
                DBHelper.TABLE_LOCATION,// table
                null,// columns
                null,// selections
                null,// selectionArgs
                null,// groupBy
                null,// having
                null // orderBy
        );
    }

    /**
     * Search all package status changes
     * @return cursor
     */
    public synchronized Cursor searchPackageStatusChangesOfAll() {
        LogUtils.d(TAG, "searchPackageStatusChangesOfAll");
        // Highest _id first. The caller must close the cursor.
        return db.query(
                DBHelper.TABLE_PACKAGE_STATUS_CHANGE,// table
                null,// columns
                null,// selections
                null,// selectionArgs
                null,// groupBy
                null,// having
                "_id DESC"  // orderBy
        );
    }

    /**
     * Search all signature history
     * @return cursor
     */
    public synchronized Cursor searchSignatureHistoryOfAll() {
        LogUtils.d(TAG, "searchSignatureHistoryOfAll");
        return db.query(
                DBHelper.TABLE_SIGNATURES,// table
                null,// columns
                null,// selections
                null,// selectionArgs
                null,// groupBy
                null,// having
                "_id DESC" // orderBy
        );

    }

    /**
     * Update a location
     * @param location the location which will update
     * @return true if it is updated, or if location is null
     */
    public synchronized boolean updateLocation(Location location) {
        // Starts true, so a null location counts as success. update() never inserts, so a missing
        // row gives false.
        boolean result = true;
        if (location != null) {
            ContentValues values = location.toContentValues();
            String whereClause = "locationId = "
                    + DatabaseUtils.sqlEscapeString(String.valueOf(location.getLocationId()));

            // Updating the Location at the correct ID
            result = db.update(TABLE_LOCATION, values, whereClause, null) > 0;
            LogUtils.d(TAG, "updateLocation: " + location.getLocationId() + ", status = " + result);
        }
        return result;
    }

    /**
     * Update a package
     *
     * @param currentPackage the package which will update
     * @return true if it is updated, or if currentPackage is null
     */
    public synchronized boolean updatePackage(Package currentPackage) {
        boolean result = true;
        if (currentPackage != null) {
            ContentValues values = currentPackage.toContentValues();
            // The shipmentId column is matched against the package's tracking id.
            String whereClause = "shipmentId = "
                    + DatabaseUtils.sqlEscapeString(String.valueOf(currentPackage.getTrackingId()));

            // Updating the Package at the correct ID
            result = db.update(TABLE_PACKAGE, values, whereClause, null) > 0;
            LogUtils.d(TAG, "updatePackage: " + currentPackage.getTrackingId() + ", status = "
                    + result);
        }
        return result;
    }

}
