/*
 * Converts an issue-details response into the display model by copying most fields unchanged and
 * deriving three text fields from the epoch-millisecond timestamps: two formatted dates and an
 * "open since" age. Missing descriptions, escalation flags and timestamps become fixed
 * placeholders instead of nulls. The class keeps no state between calls apart from the two
 * constant strings.
 */
package com.amazon.trans.storeapp.converter;

import android.annotation.SuppressLint;

import com.amazon.trans.storeapp.model.IssueDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueDetailsResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.function.Function;

@SuppressLint("NewApi")
public class IssueDetailsResponseToIssueDetailsConverter implements Function<IssueDetailsResponse, IssueDetails> {
    private final String DATE_AND_TIME_FORMAT = "dd/MMM/yyyy hh:mm a";
    private final String NO_ISSUE_DESCRIPTION_REPLACEMENT = "N/A";

    @Override
    public IssueDetails apply(IssueDetailsResponse input) {
        // A null description becomes "N/A", and a null escalation flag becomes false, so the built
        // model never carries a null there. The raw timestamps are copied alongside their
        // formatted forms.
        IssueDetails issueDetails = IssueDetails.builder()
                .issueId(input.getIssueId())
                .referenceNumber(input.getShortId())
                .category(input.getType())
                .subCategory(input.getSubtype())
                .description(Objects.isNull(input.getIssueDescription()) ? NO_ISSUE_DESCRIPTION_REPLACEMENT : input.getIssueDescription())
                .status(input.getStatus())
                .orderId(input.getOrderId())
                .createdDate(input.getCreatedDate())
                .lastUpdatedDate(input.getLastUpdatedDate())
                .escalatedDate(input.getEscalatedDate())
                .minEta(input.getMinETA())
                .maxEta(input.getMaxETA())
                .isEscalated((Objects.isNull(input.getIsEscalated())) ? false : input.getIsEscalated().booleanValue())
                .createdDateInIST(toStringDate(input.getCreatedDate()))
                .lastUpdatedInIST(toStringDate(input.getLastUpdatedDate()))
                .openSince(getRelativeTime(input.getCreatedDate()))
                .build();

        return issueDetails;
    }

    /**
     * Takes epoch milliseconds and reports only the largest whole unit, with integer division
     * truncating each step. For example, 90 minutes ago gives diffMin 90, diffHour 1 and diffDay
     * 0, so the result is "1 Hours"; 26 hours ago gives "1 Days". A gap under one minute, or a
     * timestamp in the future (a negative difference), stays "Recently", and null gives "-".
     */
    private String getRelativeTime(Long date) {
        String relativeTime;
        if (date == null) {
            relativeTime = "-";
        } else {
            relativeTime = "Recently";
            Long now = new Date().getTime();
            Long diffMin = (now - date) / 1000 / 60;
            Long diffHour = diffMin / 60;
            Long diffDay = diffHour / 24;
            if (diffDay > 0) {
                relativeTime = diffDay + " Days";
            } else if (diffHour > 0) {
                relativeTime = diffHour + " Hours";
            } else if (diffMin > 0) {
                relativeTime = diffMin + " Minutes";
            }
        }
        return relativeTime;
    }

    private String toStringDate(Long date) {
        // A new SimpleDateFormat is built on each call. It formats with the default locale and
        // time zone, for example "05/Mar/2021 02:07 PM".
        return Objects.isNull(date) ? "N/A" : new SimpleDateFormat(DATE_AND_TIME_FORMAT).format(new Date(date));
    }

}
