/*
 * Represents one recorded shipment status change, keeping the shipment id, previous status,
 * current status and creation time as strings. Instances are read from database cursor rows via
 * ContentValues, or from JSON through translate. toContentValues writes them back under the same
 * four keys. Equality ignores the creation time, and the nested StatusTransition enum names
 * from-to pairs of ShipmentStatus values.
 */
package com.amazon.trans.storeapp.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.util.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class PackageStatusChange implements ModelTranslator {

	/**
	 * Each constant pairs a start status with an end status. RECEIVED starts two of them, leading
	 * to REJECTED or COLLECTED, while both REJECTED and READY_TO_RETURN end at RETURNED.
	 */
	public enum StatusTransition {
		ScanForReceiving(ShipmentStatus.DISPATCHED, ShipmentStatus.RECEIVED), RejectedByCustomer(
				ShipmentStatus.RECEIVED, ShipmentStatus.REJECTED), ReturnOverduePackage(
				ShipmentStatus.READY_TO_RETURN, ShipmentStatus.RETURNED), ReturnRejectedPackage(
				ShipmentStatus.REJECTED, ShipmentStatus.RETURNED), DeliveredToCustomer(
				ShipmentStatus.RECEIVED, ShipmentStatus.COLLECTED);

		private ShipmentStatus preStatus;

		private ShipmentStatus curStatus;

		private StatusTransition(ShipmentStatus preStatus, ShipmentStatus curStatus) {
			this.preStatus = preStatus;
			this.curStatus = curStatus;
		}

		public final ShipmentStatus getCurStatus() {
			return curStatus;
		}

		public final ShipmentStatus getPreStatus() {
			return preStatus;
		}

	}

	private String shipmentId;
	/**
	 * Statuses are stored as plain strings, not ShipmentStatus values, so the comparisons in
	 * equals are string comparisons.
	 */
	private String preStatus;
	private String curStatus;
	private String createdTime;

	public PackageStatusChange() {

	}

	/**
	 * Reads the same four keys that toContentValues writes; a key absent from the values leaves
	 * its field null.
	 */
	public PackageStatusChange(ContentValues item) {
		shipmentId = item.getAsString("shipmentId");
		preStatus = item.getAsString("preStatus");
		curStatus = item.getAsString("curStatus");
		createdTime = item
				.getAsString("createdTime");
	}

	public PackageStatusChange(String shipmentId, String preStatus,
			String curStatus, String createdTime) {
		this.shipmentId = shipmentId;
		this.preStatus = preStatus;
		this.curStatus = curStatus;
		this.createdTime = createdTime;
	}

	/**
	 * Converts only the row the cursor currently points at, without moving it; a null cursor gives
	 * null.
	 */
	public static PackageStatusChange getItemFromCursor(Cursor c) {
		PackageStatusChange packageStatusChange = null;

		if (c != null) {
			ContentValues itemValues = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, itemValues);
			packageStatusChange = new PackageStatusChange(itemValues);
		}

		return packageStatusChange;
	}

	/**
	 * Starts from the first row and stops past the last, leaving the cursor there; it is not
	 * closed here. A null or empty cursor gives an empty list.
	 */
	public static ArrayList<PackageStatusChange> getListFromCursor(Cursor c) {
		ArrayList<PackageStatusChange> packageStatusChangeList = new ArrayList<PackageStatusChange>();
		if (c != null && c.moveToFirst()) {
			while (!c.isAfterLast()) {
				packageStatusChangeList.add(getItemFromCursor(c));
				c.moveToNext();
			}
		}
		return packageStatusChangeList;
	}

	/**
	 * Compares the shipment id and both statuses only, so two records of the same change made at
	 * different times are equal. The exact-class check means a subclass instance never equals one
	 * of this class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null) {
			if (obj.getClass().equals(PackageStatusChange.class)) {
				PackageStatusChange other = (PackageStatusChange) obj;
				return shipmentId.equals(other.shipmentId)
						&& preStatus.equals(other.preStatus)
						&& curStatus.equals(other.curStatus);
			}
		}
		return false;
	}

	/**
	 * Hashes the same three fields that equals compares, so equal objects get equal hash codes.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { shipmentId, preStatus, curStatus });
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getCurStatus() {
		return curStatus;
	}

	public String getPreStatus() {
		return preStatus;
	}

	public String getShipmentId() {
		return shipmentId;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public void setCurStatus(String curStatus) {
		this.curStatus = curStatus;
	}

	public void setPreStatus(String preStatus) {
		this.preStatus = preStatus;
	}

	public void setShipmentId(String shipmentId) {
		this.shipmentId = shipmentId;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues packageStatusChangeContentValues = new ContentValues();
		packageStatusChangeContentValues.put(
				"shipmentId", shipmentId);
		packageStatusChangeContentValues.put(
				"preStatus", preStatus);
		packageStatusChangeContentValues.put(
				"curStatus", curStatus);
		packageStatusChangeContentValues.put(
				"createdTime", createdTime);
		return packageStatusChangeContentValues;
	}

	@Override
	public String toString() {
		return String
				.format("[ PackageStatusChange: SHIPMENT_ID = %s, PRE_STATUS = %s, CUR_STATUS = %s , CREATED_TIME = %s]",
						shipmentId, preStatus, curStatus, createdTime);
	}

	/**
	 * Fills all four fields from the same keys as the ContentValues form and reports true in every
	 * case.
	 */
	public boolean translate(JSONObject jsonObject) {
		shipmentId = JsonUtils.getString(jsonObject, "shipmentId");
		preStatus = JsonUtils.getString(jsonObject, "preStatus");
		curStatus = JsonUtils.getString(jsonObject, "curStatus");
		createdTime = JsonUtils.getString(jsonObject, "createdTime");
		return true;
	}
}
