/*
 * Response with one primitive status flag, which reads false until it is set.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings;

import lombok.Data;

@Data
public class EarningsActionResponse {
    private boolean status;
}
