/*
 * Reject reasons pair a short code with a localized description that is read when the enum
 * initializes. getRejectReasonList builds a fresh list of the four reject constants, and getReason
 * searches only that list.
 */
package com.amazon.trans.storeapp.constants;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.ArrayList;

public enum Reason
{
    DEFAULT("DEFAULT", ""),
    REJECT_DAMAGED("04", ResUtils.getString(R.string.common_rejectReason_damaged)),
    REJECT_OTHER("06",ResUtils.getString(R.string.common_rejectReason_other)),
    REJECT_OPEN_BOX_ORDER_MISMATCH("02",ResUtils.getString(R.string.common_rejectReason_openBoxOrderMismatch)),
    REJECT_NOT_REQUIRED("03",ResUtils.getString(R.string.common_rejectReason_notRequired));


    private String mCode = "";
    private String mDescription = "";

    private Reason(String code,String description)
    {
        mCode = code;
        mDescription = description;
    }

    public final String getCode()
    {
        return mCode;
    }

    public final String getDescription() { return mDescription; }

    public static ArrayList<Reason> getRejectReasonList()
    {
        ArrayList<Reason> rejectReasonList = new ArrayList<Reason>();
        // The list is ordered by code (02, 03, 04, 06), not by declaration order. Each call
        // returns a new list, so a caller that changes its copy affects no other caller.
        rejectReasonList.add(Reason.REJECT_OPEN_BOX_ORDER_MISMATCH);
        rejectReasonList.add(Reason.REJECT_NOT_REQUIRED);
        rejectReasonList.add(Reason.REJECT_DAMAGED);
        rejectReasonList.add(Reason.REJECT_OTHER);
        return rejectReasonList;
    }

    public static Reason getReason(String code)
    {
        for(Reason rejectReason: getRejectReasonList())
        {
            if(rejectReason.getCode().equals(code)) {
                return rejectReason;
            }
        }
        // DEFAULT is never matched, so getReason("DEFAULT") returns null, as does a null or
        // unknown code.
        return null;
    }

}
