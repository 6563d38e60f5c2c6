/*
 * Collects bank details through Lombok setters and serialises them, in toString, into an
 * ampersand-joined key=value string. The routing and account numbers become top-level pairs. Bank
 * name, holder, account type and GST number are packed into a JSON object sent as the jsonString
 * value.
 */
package com.amazon.trans.storeapp.dao.entities;

import com.amazon.trans.storeapp.service.BankAccountType;
import com.amazon.trans.storeapp.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.Setter;

@Setter
public class Payment {

    private static final String TAG = Payment.class.getSimpleName();
    private static final String DELIMETER = "&";
    String bankName;
    String ifscCode;
    String accountHolderName;
    String bankAccountNumber;
    BankAccountType bankAccountType;
    String gstRegistrationNumber;
    Boolean isGSTRegistrationNumberPresent;

    /**
     * Lombok's generated setter for this field is named setGstRegistrationNumber; this upper-case
     * variant writes the same field.
     */
    public void setGSTRegistrationNumber(String gstRegistrationNumber) {
        this.gstRegistrationNumber = gstRegistrationNumber;
    }

    /**
     * Only non-null fields are added, so absent values are left out instead of being written as
     * null. bankName goes under the key bankAccountName. On a JSONException the partly filled
     * object is returned after logging.
     */
    private JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (bankName != null) {
                jsonObject.put("bankAccountName", bankName);
            }
            if (accountHolderName != null) {
                jsonObject.put("bankAccountHolder", accountHolderName);
            }
            if (bankAccountType != null) {
                jsonObject.put("bankAccountType", bankAccountType.getValue());
            }
            if (gstRegistrationNumber != null) {
                jsonObject.put("vendorGstNumber", gstRegistrationNumber);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "Unable to create json Object" + e.getLocalizedMessage());
        }
        return jsonObject;
    }

    @Override
    public String toString() {

         // For example, routing "R1", account "123" and bank "B" give
         // addBankAccountRoutingNumber=R1&addBankAccountNumber=123&jsonString={"bankAccountName":"B"}.
         // With every field null the result is jsonString={}.
         StringBuilder stringBuilder = new StringBuilder();
         JSONObject jsonObject = getJsonObject();
         if (ifscCode != null) {
             stringBuilder = stringBuilder.append("addBankAccountRoutingNumber=").append(ifscCode);
             stringBuilder = stringBuilder.append(DELIMETER);
         }
         if (bankAccountNumber != null) {
             stringBuilder = stringBuilder.append("addBankAccountNumber=").append(bankAccountNumber);
             stringBuilder = stringBuilder.append(DELIMETER);
         }
         return stringBuilder.append("jsonString=").append(jsonObject.toString()).toString();
    }
}
