/*
 * Holds a money value as a double with a currency string, and converts it to and from three forms:
 * the service facade's Amount, which keeps the value as a BigDecimal; a JSON object with the keys
 * "value" and "currency"; and an Android Parcel. There are two different defaults: the no-argument
 * constructor sets 0.00 with "NotDefined", while a null facade amount or a null facade value gives
 * 0.00 with the app's default_currency string resource.
 */
package com.amazon.trans.storeapp.dao.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.JsonUtils;
import com.amazon.trans.storeapp.util.ResUtils;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONObject;

public class Amount implements Parcelable, Serializable {
    private double value;
    private String currency;

    public Amount() {
        init(0.00, "NotDefined");
    }

    public Amount(double value, String currency) {
        init(value, currency);
    }

    /**
     * Reads the double first and then the string, the same order in which writeToParcel writes
     * them.
     */
    public Amount(Parcel in) {
        init(in.readDouble(), in.readString());
    }

    public Amount(com.amazon.trans.storeapp.service.facade.model.Amount amount) {
        if (amount == null || amount.getValue() == null) {
            init();
        }
        else {
            init(amount.getValue().doubleValue(), amount.getCurrencyCode());
        }
    }

    public Amount(JSONObject json) {
        translate(json);
    }

    private void init()
    {
        init(0.00, ResUtils.getString(R.string.default_currency));
    }

    private void init(double value, String currency)
    {
        this.value = value;
        this.currency = currency;
    }

    public boolean translate(JSONObject json)
    {
        setValue(JsonUtils.getDouble(json, "value"));
        setCurrency(JsonUtils.getString(json, "currency"));
        // Returns true whatever the JSON holds, so the result says nothing about whether the keys
        // were present.
        return true;
    }

    public com.amazon.trans.storeapp.service.facade.model.Amount convertToFacadeAmount()
    {
        // BigDecimal.valueOf(double) uses the double's canonical decimal string, so 0.1 stays
        // 0.1.
        return new com.amazon.trans.storeapp.service.facade.model.Amount(getCurrency(), BigDecimal.valueOf(getValue()));
    }

    @Override
    public String toString() {
        return "Amount [value=" + value + ", currency=" + currency + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(value);
        dest.writeString(currency);
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public static final Creator<Amount> CREATOR = new Creator<Amount>() {
        @Override
        public Amount createFromParcel(Parcel in) {
            return new Amount(in);
        }

        @Override
        public Amount[] newArray(int size) {
            return new Amount[size];
        }
    };

    /**
     * Convenience function to add a value to the existing amount
     */
    public void add(double amountDue) {
        // The sum uses plain double arithmetic, so decimal fractions can drift: adding 0.2 to 0.1
        // stores 0.30000000000000004.
        setValue(getValue() + amountDue);
    }

    /**
     * Convenience function to subtract a value from the existing amount
     */
    public void subtract(double amountDue) {
        // Uses the same double arithmetic as add, with no lower bound, so taking 7.5 from 5.0
        // leaves -2.5.
        setValue(getValue() - amountDue);
    }
}
