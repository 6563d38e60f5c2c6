/*
 * Converts DAO package entities into the facade and storm service models, and into payment
 * details, for the mock data source. Each list converter first runs updateExpiredStatuses, which
 * turns overdue RECEIVED packages into READY_TO_RETURN on the entities themselves, and then maps
 * each entity field by field. attachBalanceAmounts works on facade packages that are already
 * converted and fetches each amount from the MockDB singleton by package id.
 */
package com.amazon.trans.storeapp.test;

import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.service.facade.model.PaymentDetails;
import com.amazon.trans.storeapp.service.storm.model.ClientInfo;
import com.amazon.trans.storeapp.service.storm.model.DropperInfo;
import com.amazon.trans.storeapp.service.storm.model.RecipientInfo;
import com.amazon.trans.storeapp.service.storm.model.State;
import com.amazon.trans.storeapp.service.storm.model.StormPackage;
import com.amazon.trans.storeapp.service.storm.model.TimeWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MockEntitiesConvertor {
	public MockEntitiesConvertor() {
	}

	/*
	 * DAO entities to storm entities
	 */
	
	// Convert DAO package object to Storm Package object
	public static StormPackage toStormPackage(Package pkg) {

		// The tracking id becomes the client reference id, and the expected date becomes only the
		// end of the arrival window.
		StormPackage stormPkg = new StormPackage();

		// Set Recipient Info
		RecipientInfo recInfo = new RecipientInfo();
		recInfo.setRecipientName(pkg.getCustomerName());

		stormPkg.setRecipientInfo(recInfo);

		// Set ClientInfo
		ClientInfo clientInfo = new ClientInfo();
		clientInfo.setClientId(pkg.getClientId());
		clientInfo.setClientReferenceId(pkg.getTrackingId());

		stormPkg.setClientInfo(clientInfo);

		DropperInfo dropperInfo = new DropperInfo();
		dropperInfo.setDropperName(pkg.getDropperName());
		stormPkg.setDropperInfo(dropperInfo);

		stormPkg.setPackageId(pkg.getPackageId());
		stormPkg.setLastUpdated(pkg.getLastUpdated());

		// Set state
		
		State state = new State();
		// The state name uses the status's facade code, while purpose below uses the package
		// type's plain code.
		state.setStateName(pkg.getStatus().getFacadeCode());
		stormPkg.setSubState(state);

		// Set the arrival window
		TimeWindow arrivalWindow = new TimeWindow();
		arrivalWindow.setEndTime(pkg.getExpectedDate());
		stormPkg.setArrivalWindow(arrivalWindow);

		// Set departure
		try {
			TimeWindow depTime = new TimeWindow();
			// A deadline that does not fit MM dd,yyyy, such as NA, throws here, and the package is
			// returned with no departure window.
			SimpleDateFormat sdf = new SimpleDateFormat("MM dd,yyyy");
			depTime.setEndTime(sdf.parse(pkg.getPickupDeadline()));
			stormPkg.setDepartureWindow(depTime);
		} catch (ParseException ex) {
			;
		}
		stormPkg.setPurpose(pkg.getPackageType().getCode());

		return stormPkg;

	}
	
	
	/**
	 * Sets the amount on each given package in place and returns a new list of the same objects in
	 * the same order; non-COD packages get null. Each lookup goes through MockDB.getInstance, so a
	 * first call loads the sample data.
	 */
	public static List<com.amazon.trans.storeapp.service.facade.model.Package> attachBalanceAmounts(List<com.amazon.trans.storeapp.service.facade.model.Package> lst) throws ParseException {
		List<com.amazon.trans.storeapp.service.facade.model.Package> newList = new ArrayList<com.amazon.trans.storeapp.service.facade.model.Package>();
		
		for (com.amazon.trans.storeapp.service.facade.model.Package pkg : lst) {
			pkg.setAmount(MockDB.getInstance().getBalanceAmountForPackage(pkg.getPackageId()));
			newList.add(pkg);
		}
		return newList;
	}

	/*
	 * DAO entities to Facade entities
	 */
	// Convert DAO package object to Facade Package object
	private static com.amazon.trans.storeapp.service.facade.model.Package toFacadePackage(Package pkg) {

		// Follows the same mapping as toStormPackage using facade model classes, except that
		// subState takes the facade status code directly and purpose uses the package type's
		// facade code.
		com.amazon.trans.storeapp.service.facade.model.Package stormPkg = new com.amazon.trans.storeapp.service.facade.model.Package();

		// Set Recipient Info
		com.amazon.trans.storeapp.service.facade.model.RecipientInfo recInfo = new com.amazon.trans.storeapp.service.facade.model.RecipientInfo();
		recInfo.setRecipientName(pkg.getCustomerName());

		stormPkg.setRecipientInfo(recInfo);

		// Set ClientInfo
		com.amazon.trans.storeapp.service.facade.model.ClientInfo clientInfo = new com.amazon.trans.storeapp.service.facade.model.ClientInfo();
		clientInfo.setClientId(pkg.getClientId());
		clientInfo.setClientReferenceId(pkg.getTrackingId());

		stormPkg.setClientInfo(clientInfo);

		com.amazon.trans.storeapp.service.facade.model.DropperInfo dropperInfo = new com.amazon.trans.storeapp.service.facade.model.DropperInfo();
		dropperInfo.setDropperName(pkg.getDropperName());
		stormPkg.setDropperInfo(dropperInfo);

		stormPkg.setPackageId(pkg.getPackageId());
		stormPkg.setLastUpdated(pkg.getLastUpdated());

		stormPkg.setSubState(pkg.getStatus().getFacadeCode());
		
		// Set the arrival window
		com.amazon.trans.storeapp.service.facade.model.TimeWindow arrivalWindow = new com.amazon.trans.storeapp.service.facade.model.TimeWindow();
		arrivalWindow.setEndTime(pkg.getExpectedDate());
		stormPkg.setArrivalWindow(arrivalWindow);

		// Set departure
		try {
			com.amazon.trans.storeapp.service.facade.model.TimeWindow depTime = new com.amazon.trans.storeapp.service.facade.model.TimeWindow();
			// A parse failure leaves departureWindow unset, as in toStormPackage.
			SimpleDateFormat sdf = new SimpleDateFormat("MM dd,yyyy");
			depTime.setEndTime(sdf.parse(pkg.getPickupDeadline()));
			stormPkg.setDepartureWindow(depTime);
		} catch (ParseException ex) {
			;
		}
		stormPkg.setPurpose(pkg.getPackageType().getFacadeCode());

		return stormPkg;

	}

	public static List<com.amazon.trans.storeapp.service.facade.model.Package> toFacadePackages(
			List<Package> sourcePkgs) throws ParseException {

		// Expiry runs before conversion, so subState shows READY_TO_RETURN for a package past its
		// deadline even when it was fetched from the RECEIVED list.
		MockEntitiesConvertor.updateExpiredStatuses(sourcePkgs);
		List<com.amazon.trans.storeapp.service.facade.model.Package> targetPkgs = new ArrayList<com.amazon.trans.storeapp.service.facade.model.Package>();

		for (Package src : sourcePkgs) {
			targetPkgs.add(MockEntitiesConvertor.toFacadePackage(src));
		}

		return targetPkgs;
	}
	
	
	
	/*
	 * Obtain Storm entities from DAO entities
	 */

	public static List<StormPackage> toStormPackages(List<Package> sourcePkgs) throws ParseException {

		// Runs the same expiry pass as toFacadePackages, then produces one storm package per
		// entity in input order.
		MockEntitiesConvertor.updateExpiredStatuses(sourcePkgs);
		List<StormPackage> targetPkgs = new ArrayList<StormPackage>();

		for (Package src : sourcePkgs) {
			targetPkgs.add(MockEntitiesConvertor.toStormPackage(src));
		}

		return targetPkgs;
	}

	public static List<PaymentDetails> toPaymentDetails(List<Package> sourcePkgs) throws ParseException {

		MockEntitiesConvertor.updateExpiredStatuses(sourcePkgs);
		List<PaymentDetails> targetPkgs = new ArrayList<PaymentDetails>();

		for (Package src : sourcePkgs) {
			PaymentDetails target = new PaymentDetails();
			target.setPackageId(src.getPackageId());
			
			ClientInfo clientInfo = new ClientInfo();
			clientInfo.setClientId(src.getClientId());
			clientInfo.setClientReferenceId(src.getTrackingId());

			target.setClientInfo(clientInfo);
			// cashCollected is the entity's current amount, which updateBalanceDue may have
			// replaced.
			target.setCashCollected(src.getAmount().convertToFacadeAmount());
			target.setPurpose(src.getPackageType().getFacadeCode());
			targetPkgs.add(target);
		}

		return targetPkgs;

	}
	
	
	// Received packages past their pick up deadline become ready to return
	private static void updateExpiredStatuses(List<Package> sourcePkgs) throws ParseException {
		// Only RECEIVED packages are checked, and NA in any letter case means no deadline. Any
		// other string must match MM dd,yyyy, or the ParseException ends the whole conversion;
		// this is why every caller declares it.
		final Date now = new Date();
		for (final Package pkg : sourcePkgs) {
			if (pkg.getStatus() == ShipmentStatus.RECEIVED) {
				Date deadline = null;
				final String deadlineStr = pkg.getPickupDeadline();
				if (!deadlineStr.equalsIgnoreCase("NA")) {
					deadline = new SimpleDateFormat("MM dd,yyyy").parse(deadlineStr);
				}
				// The parsed deadline is midnight at the start of that day. A deadline of today is
				// therefore not after now, so the package expires on its deadline day.
				if (deadline != null && !deadline.after(now)) {
					// The status is set on the entity directly, not through
					// PackageContainer.updatePkg.
					pkg.setStatus(ShipmentStatus.READY_TO_RETURN);
				}
			}
		}
	}
}
