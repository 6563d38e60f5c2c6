package com.amazon.trans.storeapp;

import com.amazon.trans.storeapp.constants.ConfigKeys;

import java.util.Currency;

/**
 * Country-dependent values derived from the loaded configuration. initialize() must run after
 * every config load, so the values follow the current country.
 */
public class LocalizedProperties {

    private static Currency currency;

    public static void initialize() {
        currency = Currency.getInstance(
                StoreApp.getContext().getConfigMap().getStringValue(ConfigKeys.CURRENCY_CODE));
    }

    public static Currency getCurrency() {
        return currency;
    }
}
