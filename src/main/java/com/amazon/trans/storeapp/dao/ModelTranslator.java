/*
 * Collects the ContentValues key names shared by model translators and declares the one method
 * that turns a model into ContentValues.
 */
package com.amazon.trans.storeapp.dao;

import android.content.ContentValues;

public interface ModelTranslator {
    String PRE_STATUS = "preStatus";
    String CUR_STATUS = "curStatus";

    String STATUS = "status";
    String REASON = "reason";
    String RELATED_IDS = "relatedIds";

    String IS_COD = "isCod";
    String LOCATION_ID = "locationId";

    String RECEIVER_NAME = "receiverName";
    String RECEIVER_PHONE = "receiverPhone";
    String EXPECTED_PAYMENT_METHOD = "expectedPaymentMethod";
    String ACTUAL_PAYMENT_METHOD = "actualPaymentMethod";
    String COD_AMOUNT = "codAmount";

    String TERMINATED_TIME = "terminatedTime";

    String PICKUP_DEADLINE = "pickupDeadline";

    /* For deposit related content values */
    String SHIPMENT_ID = "shipmentId";
    String DEPOSIT_AMOUNT = "depositAmount";
    /**
     * This stored key carries no deposit prefix, unlike depositAmount, depositId and
     * depositStatus.
     */
    String DEPOSIT_PACKAGE_COUNT = "packageCount";
    String DEPOSIT_ID = "depositId";
    String DEPOSIT_STATUS = "depositStatus";
    String CREATED_TIME = "createdTime";


    String FILE_PATH = "filePath";
    String CAPACITY = "capacity";


    /**
     * Returns this model as Android ContentValues, the key-value set used for database and
     * content-provider inserts and updates.
     */
    ContentValues toContentValues();
}
