/*
 * One order identifier with free-text comments, both held as strings.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings;

import lombok.Data;

@Data
public class MissedOrder {
    private String orderId;
    private String comments;
}
