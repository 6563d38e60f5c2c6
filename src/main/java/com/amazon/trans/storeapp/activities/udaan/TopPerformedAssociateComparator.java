package com.amazon.trans.storeapp.activities.udaan;

import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.TopPerformedAssociateDetails;

import java.util.Comparator;

/**
 * Comparator to compare two TopPerformedAssociateDetails objects
 */
final class TopPerformedAssociateComparator implements Comparator {

    TopPerformedAssociateComparator() {
    }

    /**
     * The byte argument is unused; this only delegates to the private constructor.
     */
    TopPerformedAssociateComparator(byte b) {
        this();
    }

    @Override
    public final int compare(Object a, Object b) {
        TopPerformedAssociateDetails card1 =
                (TopPerformedAssociateDetails) a;
        TopPerformedAssociateDetails card2 =
                (TopPerformedAssociateDetails) b;

        // compare by rank first. If ranks are equal, then compare by associate tag.
        int byRank = card1.getRank().compareTo(card2.getRank());
        return (byRank == 0 ? card1.getAssociateTag().compareTo(card2.getAssociateTag()) : byRank);

    }
}
