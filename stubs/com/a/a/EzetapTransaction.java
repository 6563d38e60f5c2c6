// Stands in for the Ezetap mPOS SDK's transaction details (vendor SDK, no public artifact; ProGuard name
// com.a.a.k): read from the JSON of a successful payment response.
package com.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class EzetapTransaction {

    private final long transactionId;
    private final String authCode;
    private final double amount;

    private EzetapTransaction(long transactionId, String authCode, double amount) {
        this.transactionId = transactionId;
        this.authCode = authCode;
        this.amount = amount;
    }

    public static EzetapTransaction fromJson(JSONObject json) throws JSONException {
        return new EzetapTransaction(json.getLong("txnId"), json.getString("authCode"), json.getDouble("amount"));
    }

    public long getTransactionId() {
        return transactionId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public double getAmount() {
        return amount;
    }
}
