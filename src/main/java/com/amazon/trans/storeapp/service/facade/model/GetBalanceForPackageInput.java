/*
 * Input type that reuses every field and accessor of UpdatePaymentRequest and adds nothing.
 */
package com.amazon.trans.storeapp.service.facade.model;

public class GetBalanceForPackageInput extends UpdatePaymentRequest {

}
