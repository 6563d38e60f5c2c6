/*
 * Orders IssueDetails newest first by last-updated time. Issues without a date come after dated
 * ones. It uses the raw Comparator type, so an argument of any other type fails its cast with
 * ClassCastException.
 */
package com.amazon.trans.storeapp.comparator;

import com.amazon.trans.storeapp.model.IssueDetails;

import java.util.Comparator;

public class IssueDetailsLastUpdatedComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        // Stays 1 when the first date is older than the second, or when only the first date is
        // missing.
        int sortOrder = 1;
        IssueDetails issueDetails1 = (IssueDetails) object1;
        IssueDetails issueDetails2 = (IssueDetails) object2;
        if (issueDetails1 == null) {
            throw new NullPointerException("issueDetails1");
        } else if (issueDetails2 == null) {
            throw new NullPointerException("issueDetails2");
        }
        Long issueDetail1LastUpdatedDate = issueDetails1.getLastUpdatedDate();
        Long issueDetail2LastUpdatedDate = issueDetails2.getLastUpdatedDate();
        // An issue with no date sorts after one that has a date. Equal dates, or two missing
        // dates, give 0.
        if (issueDetail1LastUpdatedDate != null
                && issueDetail2LastUpdatedDate != null) {
            // Example: a first date of 200 and a second of 100 give -100, so the result is -1 and
            // the newer first issue sorts ahead.
            Long timeTakenToComplete2 = Long.valueOf((issueDetail2LastUpdatedDate -
                    issueDetail1LastUpdatedDate));
            if(timeTakenToComplete2<0) {
                sortOrder = -1;
            } else if (timeTakenToComplete2 == 0) {
                sortOrder = 0;
            }

        } else if (issueDetail1LastUpdatedDate == null && issueDetail2LastUpdatedDate == null) {
            sortOrder = 0;
        } else if (issueDetail2LastUpdatedDate == null) {
            sortOrder = -1;
        }
        return sortOrder;
    }
}
