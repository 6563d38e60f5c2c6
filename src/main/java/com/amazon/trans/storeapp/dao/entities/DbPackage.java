/*
 * Flattens a facade Package into a mutable Lombok data object and adds balance due and money
 * collected amounts that are passed in separately. Each field is filled once in the constructor
 * and can later be changed through the generated setters.
 */
package com.amazon.trans.storeapp.dao.entities;

import com.amazon.trans.storeapp.service.facade.model.Amount;
import com.amazon.trans.storeapp.service.facade.model.ClientInfo;
import com.amazon.trans.storeapp.service.facade.model.DropperInfo;
import com.amazon.trans.storeapp.service.facade.model.Package;
import com.amazon.trans.storeapp.service.facade.model.RecipientInfo;
import com.amazon.trans.storeapp.service.facade.model.TimeWindow;

import java.util.Date;

import lombok.Data;

@Data
public class DbPackage {
    private String subState;
    private String packageId;
    private RecipientInfo recipientInfo;
    private ClientInfo clientInfo;
    private String customAttributes;
    private DropperInfo dropperInfo;
    private TimeWindow arrivalWindow;
    private String location;
    private TimeWindow departureWindow;
    private Date lastUpdated;
    private String purpose;
    private String accessPointId;
    private String state;
    private Amount balanceDue;
    private Amount moneyCollected;

    /**
     * Copies the thirteen Package values through their getters and takes the two amounts from the
     * arguments. pkg must be non-null, or the first getter call throws NullPointerException.
     * Because a constructor is declared here, Lombok generates no other constructor.
     */
    public DbPackage(final Package pkg, final Amount balanceDue, final Amount moneyCollected) {
        this.packageId = pkg.getPackageId();
        this.recipientInfo = pkg.getRecipientInfo();
        this.clientInfo = pkg.getClientInfo();
        this.subState = pkg.getSubState();
        this.customAttributes = pkg.getCustomAttributes();
        this.dropperInfo = pkg.getDropperInfo();
        this.arrivalWindow = pkg.getArrivalWindow();
        this.location = pkg.getLocation();
        this.departureWindow = pkg.getDepartureWindow();
        this.lastUpdated = pkg.getLastUpdated();
        this.purpose = pkg.getPurpose();
        this.accessPointId = pkg.getAccessPointId();
        this.state = pkg.getState();
        this.balanceDue = balanceDue;
        this.moneyCollected = moneyCollected;
    }
}
