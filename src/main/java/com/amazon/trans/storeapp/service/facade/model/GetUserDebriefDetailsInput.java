/*
 * Filled only through its Lombok builder and read through getters; any field the builder does not
 * set stays null.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class GetUserDebriefDetailsInput {
    private String storeId;
    private String userId;
    private String userType;
    private String companyId;
    private String userStoreId;
    private String transporterId;
    private Integer tillNDaysBeforeToday;
}
