/*
 * Request holding one store ID, created through Lombok's builder and exposing getters but no
 * setters.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class GetUsersForDebriefInput {
    private String storeId;
}
