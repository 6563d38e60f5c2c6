/*
 * Represents one deposit row and maps it between a database Cursor, ContentValues and this object.
 * toContentValues writes the same five keys that the ContentValues constructor reads. The cursor
 * helpers build one deposit from the current row, or a list with one deposit per row.
 */
package com.amazon.trans.storeapp.dao.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import androidx.annotation.Nullable;

import com.amazon.trans.storeapp.constants.DepositStatus;
import com.amazon.trans.storeapp.dao.ModelTranslator;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Deposit implements ModelTranslator, Serializable {
    /**
     * Fixed so that serialized deposits keep the same class version across builds.
     */
    private static final long serialVersionUID = 65185050721448771L;

    private String depositId;
    private double depositAmount;
    private int packageCount;
    private DepositStatus depositStatus;
    private String createdTime;

    public Deposit() {
        // leave it empty
    }

    /**
     * Expects all five keys. A missing depositAmount or packageCount fails when the boxed value is
     * unboxed, and the status string is converted through DepositStatus.valueOf.
     */
    public Deposit(final ContentValues values) {
        this.depositId = values.getAsString("depositId");
        this.depositAmount = values.getAsDouble("depositAmount");
        this.packageCount = values.getAsInteger("packageCount");
        this.depositStatus = DepositStatus.valueOf(values.getAsString("depositStatus"));
        this.createdTime = values.getAsString("createdTime");
    }

    public Deposit(final String depositId, final double depositAmount, final int packageCount,
            final DepositStatus depositStatus, final String createdTime) {
        this.depositId = depositId;
        this.depositAmount = depositAmount;
        this.packageCount = packageCount;
        this.depositStatus = depositStatus;
        this.createdTime = createdTime;
    }

    /**
     * Reads the row the cursor is on without moving it; a null cursor yields null.
     */
    public static Deposit getDepositFromCursor(@Nullable final Cursor cursor) {
        Deposit deposit = null;
        if (cursor != null) {
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            deposit = new Deposit(values);
        }
        return deposit;
    }

    /**
     * Rewinds to the first row and adds one deposit per row until the cursor is past the end. A
     * null or empty cursor gives an empty list, and the cursor is left open for the caller to
     * close.
     */
    public static ArrayList<Deposit> getDepositsFromCursor(@Nullable final Cursor cursor) {
        ArrayList<Deposit> deposits = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                deposits.add(getDepositFromCursor(cursor));
                cursor.moveToNext();
            }
        }
        return deposits;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public double getDepositAmount() {
        return depositAmount;
    }

    public String getDepositId() {
        return depositId;
    }

    public DepositStatus getDepositStatus() {
        return depositStatus;
    }

    public int getPackageCount() {
        return packageCount;
    }

    public void setCreatedTime(final String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDepositAmount(final double depositAmount) {
        this.depositAmount = depositAmount;
    }

    public void setDepositId(final String depositId) {
        this.depositId = depositId;
    }

    public void setDepositStatus(final DepositStatus depositStatus) {
        this.depositStatus = depositStatus;
    }

    public void setPackageCount(final int packageCount) {
        this.packageCount = packageCount;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("depositId", depositId);
        values.put("depositAmount", depositAmount);
        values.put("packageCount", packageCount);
        values.put("depositStatus", depositStatus.getCode());
        values.put("createdTime", createdTime);
        return values;
    }

    @Override
    public String toString() {
        return String.format("[ Deposit: depositId = %s, depositAmount = %s, packageCount= %s, " +
                        "depositStatus = %s, createdTime = %s ]",
                depositId, depositAmount, packageCount, depositStatus.getCode(), createdTime);
    }

    /**
     * Ignores the JSON, leaves every field unchanged and returns false.
     */
    public boolean translate(JSONObject jData) {
        return false;
    }
}
