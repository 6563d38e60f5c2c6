/*
 * Lombok @Data holder with one success flag, which is false until set.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.feedback;

import lombok.Data;

@Data
public class FeedbackResponse {
    private boolean success;
}
