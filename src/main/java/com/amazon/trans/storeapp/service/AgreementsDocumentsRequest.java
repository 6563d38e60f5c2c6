/*
 * A request body holding a store id and a list of tokens; Lombok generates the getters and
 * setters.
 */
package com.amazon.trans.storeapp.service;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Class represent agreements documents request
 *
 */

@Getter
@Setter
public class AgreementsDocumentsRequest {

    String storeId;

    List<String> tokens;
}
