/*
 * Represents a location identified by locationId with an integer capacity, and converts between
 * database rows, ContentValues and JSON. A cursor row passes through DatabaseUtils into
 * ContentValues and then into the ContentValues constructor. toContentValues writes the same two
 * keys back, so a Location survives the round trip. equals and hashCode rely on locationId alone.
 */
package com.amazon.trans.storeapp.dao.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.amazon.trans.storeapp.dao.ModelTranslator;
import com.amazon.trans.storeapp.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Location implements ModelTranslator, Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 3835026896228809370L;

    private String locationId;
    private int capacity;


    /**
     * Empty constructor
     */
    public Location() {
    }

    /**
     * getAsInteger returns null when capacity is missing or cannot be converted, and unboxing that
     * null into the int field throws NullPointerException, so the values passed in must include a
     * capacity.
     */
    public Location(ContentValues values) {
        this.locationId = values.getAsString("locationId");
        this.capacity = values.getAsInteger("capacity");
    }

    /**
     * Creates a location with the given id and capacity.
     */
    public Location(String locationId, int capacity) {
        this.locationId = locationId;
        this.capacity = capacity;
    }

    /**
     * Returns a item object from the cursor passed
     *
     * @return Self-object
     */
    public static Location getItemFromCursor(Cursor cur) {
        // Reads only the row the cursor currently points at and leaves the cursor position
        // unchanged.
        if (cur == null) {
            return null;
        }

        final ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cur, values);
        return new Location(values);
    }

    /**
     * Returns a list of self-objects retrieved from the cursor.
     *
     * @return A list of self-objects
     */
    public static ArrayList<Location> getListFromCursor(Cursor cur) {
        final ArrayList<Location> list = new ArrayList<Location>();
        // An empty cursor fails moveToFirst and produces an empty list. Otherwise every row from
        // first to last becomes one Location, so three rows give three entries in cursor order.
        if (cur != null && cur.moveToFirst()) {
            do {
                final Location location = getItemFromCursor(cur);
                list.add(location);
                cur.moveToNext();
            } while (!cur.isAfterLast());
        }

        return list;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = false;
        // The class must match exactly, so a subclass instance is never equal to a Location.
        // Capacity is ignored, so two locations with the same id and different capacities are
        // equal.
        if (obj != null && obj.getClass().equals(Location.class)) {
            final Location compObj = (Location) obj;
            result = this.locationId.equals(compObj.locationId);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. Only the id is hashed, which matches equals.
        return this.locationId == null ? 0 : this.locationId.hashCode();
    }

    public int getCapacity() {
        return this.capacity;
    }

    public String getLocationId() {
        return this.locationId;
    }


    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }


    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("locationId", this.locationId);
        values.put("capacity", this.capacity);
        return values;
    }

    @Override
    public String toString() {
        return String.format("[ Location: LOCATION_ID = %s, CAPACITY = %d]",
                this.locationId, this.capacity);
    }

    /**
     * Overwrites both fields from the JSON values and returns true whatever JsonUtils returned.
     */
    public boolean translate(final JSONObject jObj) {
        this.locationId = JsonUtils.getString(jObj, "locationId");
        this.capacity = JsonUtils.getInt(jObj, "capacity");
        return true;
    }
}
