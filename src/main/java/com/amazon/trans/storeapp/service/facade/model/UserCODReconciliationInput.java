/*
 * Immutable inputs for a user's COD reconciliation at a store: the reconciled packages, the
 * expected and actual amounts, and a reason for any cash difference. Callers build it through the
 * Lombok builder, which calls the constructor, and read each final field through its getter.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Builder
public class UserCODReconciliationInput {

    @Getter
    private final String storeId;
    @Getter
    private final List<ReconciledPackageDetail> reconciledPackages;
    @Getter
    private final String userId;
    @Getter
    private final String userType;
    /**
     * Boxed Double, so an amount left unset on the builder stays null.
     */
    @Getter
    private final Double expectedAmount;
    @Getter
    private final Double actualAmount;
    @Getter
    private final String cashDifferenceReason;

    /**
     * Package-private, so code outside this package can create instances only through builder().
     */
    UserCODReconciliationInput(String storeId, List<ReconciledPackageDetail> reconciledPackages, String userId, String userType,
                               Double expectedAmount, Double actualAmount, String cashDifferenceReason) {
        this.storeId = storeId;
        this.reconciledPackages = reconciledPackages;
        this.userId = userId;
        this.userType = userType;
        this.expectedAmount = expectedAmount;
        this.actualAmount = actualAmount;
        this.cashDifferenceReason = cashDifferenceReason;
    }

    public static UserCODReconciliationInputBuilder builder() {
        return new UserCODReconciliationInputBuilder();
    }

}
