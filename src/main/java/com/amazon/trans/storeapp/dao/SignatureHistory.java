/*
 * Maps one row of the signatures table to an object and back. getListFromCursor steps through a
 * cursor and, for each row, copies it into ContentValues via getItemFromCursor, which the
 * ContentValues constructor then parses. toContentValues goes the other way for inserts and
 * updates. The related IDs are stored as one comma-joined string, and the status is stored as text
 * that is parsed back with valueOf.
 */
package com.amazon.trans.storeapp.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.amazon.trans.storeapp.activities.pickup.checkout.SignatureActivity;
import com.amazon.trans.storeapp.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Data Access Object for signatures(i.e. table signatures in database).<br>
 *
 */
public class SignatureHistory implements ModelTranslator {

    // The ID of the signature
    private long id;

    // The file path of the signature image
    private String filePath;

    // The status of the signature
    private SignatureActivity.SignatureStatus status;

    // The related IDs
    private List<String> relatedIds;

    // The time when signature has been saved
    private String createdTime;

    public SignatureHistory() {

    }

    /**
     * id is not set here and stays 0 until the object is read back from a row. toContentValues
     * leaves out _id, so the database assigns it.
     */
    public SignatureHistory(String filePath, SignatureActivity.SignatureStatus status, List<String> relatedIds, String createdTime) {
        this.filePath = filePath;
        this.status = status;
        this.relatedIds = relatedIds;
        this.createdTime = createdTime;
    }

    /**
     * Reads the row at the cursor's current position and does not move the cursor. The cursor must
     * include the _id, filePath, status, relatedIds and createdTime columns.
     */
    public static SignatureHistory getItemFromCursor(Cursor c) {
        if (c == null) {
            return null;
        }

        ContentValues cv = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, cv);

        SignatureHistory item = new SignatureHistory(cv);
        return item;
    }

    /**
     * Returns an empty list for a null or empty cursor. The loop leaves the cursor positioned
     * after the last row, and the cursor is not closed here.
     */
    public static ArrayList<SignatureHistory> getListFromCursor(Cursor c) {
        ArrayList<SignatureHistory> items = new ArrayList<SignatureHistory>();

        if (c == null || !c.moveToFirst()) {
            return items;
        }

        while (!c.isAfterLast()) {
            items.add(getItemFromCursor(c));
            c.moveToNext();
        }

        return items;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getId() {
        return id;
    }

    public List<String> getRelatedIds() {
        return relatedIds;
    }

    public SignatureActivity.SignatureStatus getStatus() {
        return status;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setRelatedIds(List<String> relatedIds) {
        this.relatedIds = relatedIds;
    }

    public void setStatus(SignatureActivity.SignatureStatus status) {
        this.status = status;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("filePath", this.filePath);
        // status must be non-null here. The text written must equal a constant name, because the
        // ContentValues constructor parses it back with valueOf.
        cv.put("status", this.status.toString());
        // IDs are joined with "," and split on "," when read, so an ID that itself contains a
        // comma comes back as two entries.
        cv.put("relatedIds", CollectionUtils.join(this.relatedIds, ","));
        cv.put("createdTime", this.createdTime);

        return cv;
    }

    @Override
    public String toString() {
        String format = "[SignatureHistory: FILE_PATH = %s, STATUS = %s, RELATED_IDS = %s, CREATED_TIME = %s]";
        return String.format(format,
                this.filePath,
                this.status.toString(),
                CollectionUtils.join(this.relatedIds, ","),
                this.createdTime);
    }

    /**
     * Always returns false and fills no fields from the JSON.
     */
    public boolean translate(JSONObject json) {
        return false;
    }

    /**
     * cv.getAsLong("_id") is unboxed into a long, so the row must carry _id.
     * SignatureStatus.valueOf throws IllegalArgumentException if the stored status text matches no
     * constant.
     */
    public SignatureHistory(ContentValues cv) {
        this.id = cv.getAsLong("_id");
        this.filePath = cv.getAsString("filePath");
        this.status = SignatureActivity.SignatureStatus.valueOf(cv.getAsString("status"));
        this.relatedIds = CollectionUtils.split(cv.getAsString("relatedIds"), ",");
        this.createdTime = cv.getAsString("createdTime");
    }
}
