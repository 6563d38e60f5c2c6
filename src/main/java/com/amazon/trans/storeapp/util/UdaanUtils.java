/*
 * Provides helpers for the Udaan flavour of the store app: a fixed character rotation, audit
 * status text, the navigation drawer entries, support issue categories and subcategories, key
 * renaming and analytics events tagged with the store name. Every method is static and stateless,
 * and reads resources, StoreApp flags or AppConfig on each call. getDrawerItems and
 * getDrawerItemsPosition build the same entries in the same order. getSupportedIssueTypes and
 * getSupportedIssueSubtypes line up by index, so each pair must be changed together.
 */
package com.amazon.trans.storeapp.util;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.constants.AppLoggedInUserType;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class for UDAAN kit.
 */

public class UdaanUtils {

    /**
     * Rotation amount used by encrypt; it is taken modulo 26 for letters and modulo 10 for digits,
     * so digits move by 4.
     */
    private static final int shift = 24;
    /**
     * Raw status values that readableAuditStatus maps to localized text.
     */
    private static final String AUDIT_IN_PROGRESS = "IN_PROGRESS";
    private static final String AUDIT_UNDER_REVIEW = "UNDER_REVIEW";

    /**
     * Rotates each letter forward by 24 places within its case and each digit by 4, and leaves
     * characters that are neither letters nor digits as is. For example, "Ab9" becomes "Yz3": 'A'
     * gives (65+24-65)%26+'A' = 'Y', and '9' gives (57+24-48)%10 = 3. A null argument throws on
     * length().
     */
    public static String encrypt(String strEncrypted) {
        StringBuffer output = new StringBuffer();
        for (int i=0;i<strEncrypted.length();i++){
            if(Character.isUpperCase(strEncrypted.charAt(i))){
                output.append((char)((strEncrypted.charAt(i) + shift -'A')% 26 + 'A'));
            } else if(Character.isDigit(strEncrypted.charAt(i))){
                output.append((char)((strEncrypted.charAt(i) + shift -'0')% 10 + '0'));
            } else if(Character.isLowerCase(strEncrypted.charAt(i))){
                output.append((char)((strEncrypted.charAt(i) + shift -'a')% 26 + 'a'));
            } else {
                output.append(strEncrypted.charAt(i));
            }

        }
        return output.toString();
    }

    /**
     * When isPresent is false the status is ignored and the expired text is returned; otherwise
     * the status goes through readableAuditStatus.
     */
    public static String getAuditStatus(boolean isPresent, String auditStatus) {
        return isPresent? readableAuditStatus(auditStatus): ResUtils.getString(R.string.audit_expired);
    }

    /**
     * Builds the drawer labels in display order; the storefront label is added first only when all
     * three conditions hold, which shifts every other entry down by one.
     */
    public static List<String> getDrawerItems() {
        List<String> deviceSpecificDrawerItems = new ArrayList<>();
        // storefront item only for IHS Udaan stores in the Udaan program
        if(StoreApp.isIHSStore() && StoreApp.isUdaanStore() && StoreApp.getContext().getSelectedProgram() == AppLoggedInUserType.UDAAN) {
            deviceSpecificDrawerItems.add(ResUtils.getString(R.string.drawer_item_storefront));

        }
        deviceSpecificDrawerItems.add(ResUtils.getString(R.string.drawer_item_home));
        deviceSpecificDrawerItems.add(ResUtils.getString(R.string.drawer_item_deals));
        deviceSpecificDrawerItems.add(ResUtils.getString(R.string.drawer_item_latest_earnings));
        deviceSpecificDrawerItems.add(ResUtils.getString(R.string.drawer_item_detailed_earnings));
        deviceSpecificDrawerItems.add(ResUtils.getString(R.string.drawer_item_associate_rewards));
        deviceSpecificDrawerItems.add(ResUtils.getString(R.string.drawer_item_audit));
        deviceSpecificDrawerItems.add(ResUtils.getString(R.string.drawer_item_training));
        deviceSpecificDrawerItems.add(ResUtils.getString(R.string.drawer_item_udaan_feedback));
        deviceSpecificDrawerItems.add(ResUtils.getString(R.string.drawer_item_logout));
        return deviceSpecificDrawerItems;
    }

    /**
     * Returns the string resource IDs of the same entries, under the same condition and in the
     * same order as getDrawerItems; LinkedHashSet keeps insertion order, so the two results match
     * position by position.
     */
    public static Set<Integer> getDrawerItemsPosition() {
        Set<Integer> devicePositionSpecificDrawerItems = new LinkedHashSet<>();
        // storefront item only for IHS Udaan stores in the Udaan program
        if(StoreApp.isIHSStore() && StoreApp.isUdaanStore() && StoreApp.getContext().getSelectedProgram() == AppLoggedInUserType.UDAAN) {
            devicePositionSpecificDrawerItems.add(R.string.drawer_item_storefront);
        }
        devicePositionSpecificDrawerItems.add(R.string.drawer_item_home);
        devicePositionSpecificDrawerItems.add(R.string.drawer_item_deals);
        devicePositionSpecificDrawerItems.add(R.string.drawer_item_latest_earnings);
        devicePositionSpecificDrawerItems.add(R.string.drawer_item_detailed_earnings);
        devicePositionSpecificDrawerItems.add(R.string.drawer_item_associate_rewards);
        devicePositionSpecificDrawerItems.add(R.string.drawer_item_audit);
        devicePositionSpecificDrawerItems.add(R.string.drawer_item_training);
        devicePositionSpecificDrawerItems.add(R.string.drawer_item_udaan_feedback);
        devicePositionSpecificDrawerItems.add(R.string.drawer_item_logout);
        return devicePositionSpecificDrawerItems;
    }

    /**
     * Returns one subcategory list per category, where index i belongs to entry i of
     * getSupportedIssueTypes; index 0 pairs with the "Select Category" prompt and holds only the
     * subcategory prompt.
     */
    public static List<List<String>> getSupportedIssueSubtypes() {
        List<List<String>> supportedIssueSubtypes = new ArrayList<>();
        String[] issueSubType0 = {"Select Sub Category"};
        String[] issueSubType1 = {"Select Sub Category", "Logging Out Continuously", "Others"};
        String[] issueSubType2 = {"Select Sub Category", "Not Able To Access Tab", "Incorrect/Missed Earning", "Notification Issue", "Others"};
        String[] issueSubType3 = {"Select Sub Category", "Device Not Working", "Cashback/Chargeback Issue", "Need a New Ezetap Device", "Others"};
        String[] issueSubType4 = {"Select Sub Category", "Not Able To Access", "Link Not Working", "Link Taking Out of Store.Amazon.in","Others"};
        String[] issueSubType5 = {"Select Sub Category", "Return/Pickup Issue", "Others"};
        String[] issueSubType6 = {"Select Sub Category", "Delivery Details Missing", "Delivery Agent Not Delivering/Not Reachable", "Customer Not Reachable", "Package Damaged","Others"};
        String[] issueSubType7 = {"Select Sub Category", "Delayed Returns", "Refund for Return Not Credited","Others"};


        // Copying into a new ArrayList gives callers resizable lists rather than the fixed-size
        // view from Arrays.asList.
        supportedIssueSubtypes.add(new ArrayList<>(Arrays.asList(issueSubType0)));
        supportedIssueSubtypes.add(new ArrayList<>(Arrays.asList(issueSubType1)));
        supportedIssueSubtypes.add(new ArrayList<>(Arrays.asList(issueSubType2)));
        supportedIssueSubtypes.add(new ArrayList<>(Arrays.asList(issueSubType3)));
        supportedIssueSubtypes.add(new ArrayList<>(Arrays.asList(issueSubType4)));
        supportedIssueSubtypes.add(new ArrayList<>(Arrays.asList(issueSubType5)));
        supportedIssueSubtypes.add(new ArrayList<>(Arrays.asList(issueSubType6)));
        supportedIssueSubtypes.add(new ArrayList<>(Arrays.asList(issueSubType7)));
        return supportedIssueSubtypes;
    }

    /**
     * Entry 0 is a prompt, and the order must match getSupportedIssueSubtypes; for example,
     * "Ezetap Issue" at index 3 pairs with the device and cashback subcategories.
     */
    public static List<String> getSupportedIssueTypes() {
        List<String> supportedIssueTypes = new ArrayList<String>();

        supportedIssueTypes.add("Select Category");
        supportedIssueTypes.add("Onboarding and Whitelisting");
        supportedIssueTypes.add("StoreApp Issue");
        supportedIssueTypes.add("Ezetap Issue");
        supportedIssueTypes.add("Store.amazon.in");
        supportedIssueTypes.add("Customer Issue on Other Services");
        supportedIssueTypes.add("Delivery Issue");
        supportedIssueTypes.add("Returns Issue");
        return supportedIssueTypes;
    }

    /**
     * Renames tacbus and main key prefixes to udan-in forms with regex replaceAll; the patterns
     * hold only letters and hyphens, so they match literally. Because at-tacbus is replaced first,
     * sess-at-tacbus already becomes sess-at-udan-in before its own step runs, and the main keys
     * behave the same way. A null input throws.
     */
    public static String keyReplace(String strNative) {
        strNative = strNative.replaceAll("ubid-tacbus", "ubid-udan-in");
        strNative = strNative.replaceAll("x-tacbus", "x-udan-in");
        strNative = strNative.replaceAll("at-tacbus", "at-udan-in");
        strNative = strNative.replaceAll("sess-at-tacbus", "sess-at-udan-in");

        // keys with a "main" suffix are mapped the same way
        strNative = strNative.replaceAll("ubid-main", "ubid-udan-in");
        strNative = strNative.replaceAll("x-main", "x-udan-in");
        strNative = strNative.replaceAll("at-main", "at-udan-in");
        strNative = strNative.replaceAll("sess-at-main", "sess-at-udan-in");

        return strNative;
    }

    /**
     * Maps the two known statuses to localized text and returns any other value unchanged; matches
     * needs a whole-string match, and the constants have no regex metacharacters, so this is an
     * exact, case-sensitive comparison.
     */
    public static String readableAuditStatus(String auditStatus) {
        if (auditStatus.matches(AUDIT_IN_PROGRESS)) {
            auditStatus = ResUtils.getString(R.string.audit_in_progress);
        } else if (auditStatus.matches(AUDIT_UNDER_REVIEW)) {
            auditStatus = ResUtils.getString(R.string.audit_under_review);
        }
        return auditStatus;
    }

    public static void recordEvent(final String eventName) {
        AnalyticsEvent event = MobileAnalyticsHelper.createEvent(eventName);
        event.addAttribute("store_name", AppConfig.getStoreName());
        MobileAnalyticsHelper.recordEvent(event);
    }

    /**
     * Like recordEvent, but also adds a counter metric of 1.0, so each render counts once.
     */
    public static void recordPageRenderEvent(final String eventName) {
        AnalyticsEvent event = MobileAnalyticsHelper.createEvent(eventName);
        event.addMetric("counter", 1.0);
        event.addAttribute("store_name", AppConfig.getStoreName());
        MobileAnalyticsHelper.recordEvent(event);
    }


}
