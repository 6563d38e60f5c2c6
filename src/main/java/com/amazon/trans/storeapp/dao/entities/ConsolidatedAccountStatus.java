/*
 * Pairs an overall account status with a map that holds the status of each account module. Lombok
 * generates the getters, equals, hashCode, toString and a builder, and no setters. Both
 * constructors are package-private, so code outside this package builds instances through the
 * builder.
 */
package com.amazon.trans.storeapp.dao.entities;

import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@Builder
@NoArgsConstructor(access = AccessLevel.PACKAGE)
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ConsolidatedAccountStatus {
    // Overall state for the account.
    private AccountStatus status;

    // State of each account module.
    private Map<AccountModule, AccountModuleStatus> moduleStates;
}
