package com.amazon.trans.storeapp.service.facade.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Model class representing the response payload of get device app key
 *
 */
@ToString
@EqualsAndHashCode
public class GetEzetapAppKeyOutput {
    /**
     * Ezetap app key
     */
    @Getter
    @Setter
    private String appKey;
}
