/*
 * Lombok @Data carrier for a feedback submission: title, description, two version strings and
 * free-form string metadata.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.feedback;

import java.util.Map;

import lombok.Data;

@Data
public class FeedbackRequest {
    private String title;
    private String description;
    private String appVersion;
    private String androidOSVersion;
    private Map<String, String> metadata;
}
