/*
 * Four store operations, each mapped by value() to an uppercase string equal to its own constant
 * name.
 */
package com.amazon.trans.storeapp.constants;

public enum StoreOperation {
    DROP("DROP"),
    PICKUP("PICKUP"),
    DELIVERY("DELIVERY"),
    TRANSFER("TRANSFER");

    private String operation ;

    private StoreOperation( String op ) {
        this.operation = op ;
    }

    public final String value() {
        return this.operation;
    }
}
