/*
 * Response carrying an associate tag, with accessors generated by Lombok @Data.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel;

import lombok.Data;

@Data
public class EasyAuthorizeResponse {
    private String associateTag;
}
