package com.amazon.weblab.mobile.service.ratelimiter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * This Class keeps a list of {@link GetTreatmentAssignmentEntry} objects that represent a history of the rate limiter's
 * call to the getTreatmentAssignment request.
 * 
 * The size of the underlying data structure is determined by the rate limit policies in use.
 * 
 */
final class RequestHistory {
    /**
     * LinkedList gives constant-time addLast and removeFirst for this sliding window.
     */
    private final LinkedList<GetTreatmentAssignmentEntry> mEntries = new LinkedList<GetTreatmentAssignmentEntry>();
    private final int mMaxSize;

    /**
     * 
     * Introduces an new Request History.
     * 
     * @param size
     *            how many requests to keep in the list
     */
    RequestHistory(final int size) {

        // A size of 0 is accepted. Every added entry is then dropped at once, and the list stays
        // empty.
        if (size < 0) {
            throw new IllegalArgumentException("Size is negative");
        }

        mMaxSize = size;
    }

    /**
     * Adds a new Entry to the end of the list. If the number of Entries is exceeded, remove the oldest value.
     */
    final void addEntry(final GetTreatmentAssignmentEntry entry) {
        mEntries.addLast(entry);
        // The list grows by one at most per add, so a single removal keeps it within mMaxSize.
        if (mEntries.size() > mMaxSize) {
            mEntries.removeFirst();
        }
    }

    /**
     * This list provides an external entity read access to the underlying list of {@link GetTreatmentAssignmentEntry}
     * history entries.
     */
    final List<GetTreatmentAssignmentEntry> getHistoryEntries() {
        // A live read-only view, not a copy. Later additions are visible through it.
        return Collections.unmodifiableList(mEntries);
    }

    final int getMaxSize() {
        return mMaxSize;
    }
}
