/*
 * Turns a StormPackage, StorePackage or PaymentDetails into a Package. The last becomes a partial
 * package built from the client reference id, package id, cash collected and a type derived from
 * the purpose. A null item, or any other type, fails every instanceof check and yields null.
 */
package com.amazon.trans.storeapp.dao;

import com.amazon.trans.storeapp.constants.PackageType;
import com.amazon.trans.storeapp.dao.entities.Amount;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.service.facade.model.PaymentDetails;
import com.amazon.trans.storeapp.service.facade.model.StorePackage;
import com.amazon.trans.storeapp.service.storm.model.StormPackage;

public class PackageFactory {
	public static <T> Package createPackage(T item) {
		Package p = null;
		if (item instanceof StormPackage) {
			p = new Package((StormPackage) item);
		} else if (item instanceof StorePackage) {
			p = new Package((StorePackage) item);
		} else if (item instanceof PaymentDetails) {
			// Create a partial package entity from Payment Details
			PaymentDetails paymentDetails = (PaymentDetails) item;
			p = new Package(paymentDetails.getClientInfo().getClientReferenceId(),
					paymentDetails.getPackageId(), new Amount(
							paymentDetails.getCashCollected()),
					PackageType.getPackageType(paymentDetails.getPurpose()));
		}
		return p;
	}

}
