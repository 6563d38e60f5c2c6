/*
 * Payment methods keyed by a code string, each with a localized description and a cash-on-delivery
 * flag set in the constructor. The enum is Parcelable by ordinal: writeToParcel writes ordinal()
 * and CREATOR reads it back by indexing values(), so both ends depend on the declaration order
 * staying fixed. getPaymentMethod resolves codes through a map filled in the static block.
 */
package com.amazon.trans.storeapp.constants;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.HashMap;

public enum PaymentMethod implements Parcelable
{
    PREPAID("PREPAY", ResUtils.getString(R.string.common_paymentMethod_prepaid)),
    COD("COD", ResUtils.getString(R.string.common_paymentMethod_cod)),
    COD_CASH("CASH", ResUtils.getString(R.string.common_paymentMethod_cash)),
    COD_CARD("MPOS", ResUtils.getString(R.string.common_paymentMethod_card)),
    UNKNOWN("UNKNOWN","Unknown");

    private static final HashMap<String,PaymentMethod> codePaymentMethodMap;

    /**
     * An int outside 0 to 4 makes the values() index throw, and inserting or reordering constants
     * changes what an already parceled int means.
     */
    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator()
    {
        public PaymentMethod createFromParcel(Parcel in)
        {
            return PaymentMethod.values()[in.readInt()];
        }
        public PaymentMethod[] newArray(int size) { return new PaymentMethod[size]; }
    };

    static
    {
        codePaymentMethodMap = new HashMap<String,PaymentMethod>();
        for(PaymentMethod method : PaymentMethod.values())
        {
            codePaymentMethodMap.put(method.getCode(),method);
        }
    }

    private PaymentMethod(String code, String description)
    {
        mCode = code;
        mDescription = description;
        // Only PREPAY and UNKNOWN stay non-COD, compared ignoring case; COD, CASH and MPOS all set
        // the flag.
        if(!"PREPAY".equalsIgnoreCase(mCode) && !"UNKNOWN".equalsIgnoreCase(mCode))
            mIsCOD = true;
    }

    private String mCode = "";
    private String mDescription = "";
    private boolean mIsCOD = false;

    public final String getCode() {return mCode;}
    public final String getDescription() { return mDescription; }
    public final boolean isCOD() { return mIsCOD; }

    public static PaymentMethod getPaymentMethod(String code)
    {
        // The lookup is case-sensitive, so "cod" returns UNKNOWN even though the constructor
        // compares codes ignoring case.
        if(code != null && codePaymentMethodMap.containsKey(code))
            return codePaymentMethodMap.get(code);
        else
            return PaymentMethod.UNKNOWN;
    }

    public final int describeContents() { return 0; }

    public final void writeToParcel(Parcel out, int flags) { out.writeInt(ordinal()); }
}
