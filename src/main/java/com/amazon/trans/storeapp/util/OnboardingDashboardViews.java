package com.amazon.trans.storeapp.util;

/**
 * The modules shown on the onboarding dashboard and the states each module row can be in.
 */
public class OnboardingDashboardViews {

    /**
     * State of a module row: to be started now, not yet startable, done but editable, or done.
     */
    public enum LayoutStatus {
        TO_START, YET_TO_START, EDITABLE, COMPLETED
    }

    /**
     * The module rows, in dashboard order.
     */
    public enum ModuleViewLayout {
        BASIC_INFORMATION, SERVICES, WORKING_HOURS, PAYMENTS, DOCUMENTS
    }
}
