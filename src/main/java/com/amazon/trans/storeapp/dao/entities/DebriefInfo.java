/*
 * Tracks the associates in a debrief as a pending list and a done list. Marking an associate as
 * received moves it from pending to done, and the total sums pending associates only.
 */
package com.amazon.trans.storeapp.dao.entities;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class DebriefInfo {

    final String TAG = getClass().getSimpleName();
    ArrayList<AssociateInfo> associatesPending;
    ArrayList<AssociateInfo> associatesDone;

    public DebriefInfo(){
        initAssociates();
    }

    /**
     * Returns the live pending list, so changes made by the caller alter this object.
     */
    public ArrayList<AssociateInfo> getAssociates() {
        return associatesPending;
    }

    public AssociateInfo getPendingAssociateById(@NonNull String id) {
        for (AssociateInfo associateInfo : associatesPending) {
            if (associateInfo.getId().equals(id)) return associateInfo;
        }
        return null;
    }

    /**
     * Sums each pending associate's holding amount, so 10.5 and 4.5 give 15.0; an empty list gives
     * 0.0.
     */
    public Double getTotalPendingAmount() {
        Double totalPending = Double.valueOf("0");
        for (AssociateInfo associateInfo : associatesPending) {
            totalPending = totalPending + associateInfo.getTotalHoldingAmount().getValue();
        }
        return totalPending;
    }

    public void initAssociates() {
        associatesPending = new ArrayList<AssociateInfo>();
        associatesDone = new ArrayList<AssociateInfo>();
    }

    /**
     * A null associate is ignored. The associate is added to done even when it was not pending,
     * and removal from pending matches by equals.
     */
    public void markReceivedForAssociateIndex(AssociateInfo associate) {
        if (associate != null) {
            associatesDone.add(associate);
            associatesPending.remove(associate);
        }
    }
}
