/*
 * Turns taps on the navigation drawer's list into navigation. The constructor numbers the given
 * string resource ids by list position. onItemClick looks up the tapped position's id, switches on
 * it in selectItem, then closes the drawer. Many items start an activity of this app directly, and
 * some first require data connectivity and show an offline dialog without it. Three items hand an
 * action name to an external Rabbit launch intent. The storefront and home items also set the
 * selected program on the shared StoreApp context before launching, and logout clears the
 * logged-in user types before it starts.
 */
package com.amazon.trans.storeapp.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.amazon.rabbit.android.sdk.exceptions.RabbitNotInstalledException;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.EODCountActivity;
import com.amazon.trans.storeapp.activities.LanguageActivity;
import com.amazon.trans.storeapp.activities.MyAccount.MyAccountDashboardActivity;
import com.amazon.trans.storeapp.activities.MyPerformance.PerformanceDetailsContainerActivity;
import com.amazon.trans.storeapp.activities.StoreFrontActivity;
import com.amazon.trans.storeapp.activities.cod.CashPickupActivity;
import com.amazon.trans.storeapp.activities.debrief.DASearchActivity;
import com.amazon.trans.storeapp.activities.earnings.EarningsActivity;
import com.amazon.trans.storeapp.activities.earnings.EarningsHomeActivity;
import com.amazon.trans.storeapp.activities.problem.LostPackageProblemActivity;
import com.amazon.trans.storeapp.activities.udaan.AuditListActivity;
import com.amazon.trans.storeapp.activities.udaan.EarningsAndRewardsActivity;
import com.amazon.trans.storeapp.activities.udaan.ListIssuesActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanDealsActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanEarningsActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanHomeActivity;
import com.amazon.trans.storeapp.activities.udaan.earnings.DetailedEarningActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.constants.AppLoggedInUserType;
import com.amazon.trans.storeapp.constants.AppLoginStatus;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.DialogUtils;
import com.amazon.trans.storeapp.util.IntentUtil;
import com.amazon.trans.storeapp.util.LogoutUtil;
import com.amazon.trans.storeapp.util.NetworkUtils;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.util.UdaanUtils;
import com.amazon.trans.storeapp.util.WeblabUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Listener class for mainDrawer - a Navigation Drawer component on some activity which shows
 * a list of all functionalities that the app brings with it.
 */
public class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * The map which maps the positions of the drawer items to their string resource ids.
     */
    private Map<Integer, Integer> mdrawerItemPositionMap;

    /**
     * Parent Activity where the options can be clicked upon by the user.
     */
    private Activity parentActivity;

    /**
     * The drawer layout i.e The mainDrawer reference which has his list view.
     */
    private DrawerLayout drawerLayout;

    /**
     * Config map key whose string value is the prefix of the training page URL built in
     * getTrainingUrl.
     */
    private static final String TRAINING_ENDPOINT = "TRAINING_ENDPOINT";
    /**
     * The constructor used to instantiate the DrawerItemClickListener.
     *
     * @param drawerItems The set of drawer Items to be shown in the mainDrawer The set includes
     *                    the string resource ids of the drawer items.
     */
    public DrawerItemClickListener(Activity parentActivity, Set<Integer> drawerItems,
                                   DrawerLayout drawerLayout) {
        this.parentActivity = parentActivity;
        mdrawerItemPositionMap = new HashMap<Integer, Integer>();
        // Position 0 is always the list header, which selectItem ignores. Items from the set
        // follow at positions 1, 2, ... in the set's iteration order, and that order has to match
        // the order the adapter lists them in, or a tap opens a different screen than the one
        // shown.
        mdrawerItemPositionMap.put(0, R.string.drawer_item_list_header);
        int x = 0;
        for (Integer drawerItem : drawerItems) {
            // Pre-increment makes the first set item position 1. With three items the map ends up
            // with four entries: 0 for the header, then 1, 2 and 3 in iteration order.
            mdrawerItemPositionMap.put(++x, drawerItem);
        }
        this.drawerLayout = drawerLayout;
    }

    /**
     * Launches the given Rabbit activity when the app runs in integrated mode. If Rabbit is
     * not installed, a required alert is shown to the user.
     */
    private void checkInstallAndOpenRabbitActivity(String action) {
        // A RabbitNotInstalledException thrown by any call in this block becomes an info alert
        // instead of propagating.
        try {

            // Outside integrated mode nothing is launched and no message is shown.
            if (StoreApp.getContext().isIntegratedMode()) {
                // The intent carries the fixed SDK launch action plus the item's action name,
                // which selectItem passes as Feedback, Itinerary or AppInfo.
                Intent intent = IntentUtil.createActivityIntent(
                        "com.amazon.rabbit.RabbitSDK.RABBIT_SDK_LAUNCH_ACTION", action);
                parentActivity.startActivity(intent);
            }
        } catch (RabbitNotInstalledException e) {
            showPackageNotInstalledAlert(ResUtils.getString(
                    R.string.delivery_tab_no_rabbit_msg));
        }
    }

    /**
     * Opens the given activity in the STOREAPP codebase when allowed by the current mode. If
     * Rabbit is not installed, a required alert is shown to the user.
     */
    private void checkRabbitInstallAndOpenStoreAppActivity(Class activityClass) {
        try {
            // The activity opens if any one of these holds: integrated mode, a local test APK,
            // XPT-only, or the INTEGRATED_MODE_SUPPORTED config flag being false. When none holds,
            // the tap does nothing.
            if (StoreApp.getContext().isIntegratedMode() || StoreApp.isLocalTestApk() || StoreApp
                    .isXPTOnly() || !StoreApp.getContext().getConfigMap().getBoolean(
                    "INTEGRATED_MODE_SUPPORTED")) {
                Intent intent = new Intent(parentActivity, activityClass);
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing instance of
                // the target in the task, so repeated taps do not keep growing the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                parentActivity.startActivity(intent);
            }
        } catch (RabbitNotInstalledException e) {
            showPackageNotInstalledAlert(ResUtils.getString(
                    R.string.delivery_tab_no_rabbit_msg));
        }
    }


    /**
     * Builds the training URL from the TRAINING_ENDPOINT config value followed by the result of
     * UdaanUtils.encrypt applied to the STORE_NAME preference. That preference falls back to an
     * empty string when unset.
     */
    private String getTrainingUrl(){
        String ldapId = PrefUtils.getStringPref(PrefUtils.PrefKey.STORE_NAME,"");
        return StoreApp.getContext().getConfigMap().getString(TRAINING_ENDPOINT) + UdaanUtils.encrypt
                (ldapId);
    }

    /**
     * Method to be invoked when a given position in the mainDrawer is selected. Handles the
     * opening of the activities, by either checking Rabbit installation or directly opening
     * the activity.
     *
     * @param position the position of the selected drawer item.
     */
    private void selectItem(int position) {
        // The tapped position must be a key of the map, that is 0 up to the number of drawer
        // items. Any other position yields null, and unboxing it to int throws
        // NullPointerException.
        int itemSelected = mdrawerItemPositionMap.get(position);
        switch (itemSelected) {
            case R.string.drawer_item_debrief:

                // Debrief needs data connectivity. Offline, a dialog with the debrief-specific
                // message is shown instead of opening the search screen.
                if (NetworkUtils.hasDataConnectivity(parentActivity)) {
                    Intent intent = new Intent(parentActivity, DASearchActivity.class);
                    parentActivity.startActivity(intent);
                } else {
                    DialogUtils.showOfflineDialog(parentActivity, R.string
                            .offline_debrief_activity_message);
                }
                break;
            case R.string.drawer_item_feedback:
                checkInstallAndOpenRabbitActivity("Feedback");
                break;
            case R.string.drawer_item_logout:
                // Logout is refused while offline, so the user types are cleared only when a
                // logout is actually attempted.
                if (NetworkUtils.hasDataConnectivity(parentActivity)) {
                    // Clear the logged-in user types
                    AppConfig.setLoggedInUserTypes(new HashSet<AppLoggedInUserType>());
                    try {
                        // The integrated logout is used only when the app is logged in through the
                        // integrated app and the store is IHS. Every other case, and a
                        // RabbitNotInstalledException from this check or from the integrated
                        // logout, falls back to the StoreApp logout with a progress message.
                        if (StoreApp.getContext().appLoginStatus() == AppLoginStatus
                                .INTEGRATEDAPP_LOGGED_IN && StoreApp.isIHSStore()) {
                            LogoutUtil.logoutIntegratedApp(parentActivity);
                        } else {
                            LogoutUtil.initiateStoreAppLogout(parentActivity,
                                    ResUtils.getString(R.string.logout_progress_bar));
                        }
                    } catch (RabbitNotInstalledException e) {
                        LogoutUtil.initiateStoreAppLogout(parentActivity, ResUtils.getString(R
                                .string.logout_progress_bar));
                    }
                } else {
                    DialogUtils.showOfflineDialog(parentActivity, R.string
                            .offline_logout_activity_message);
                }
                break;

            case R.string.drawer_item_my_account:
                Intent intent = new Intent(parentActivity, MyAccountDashboardActivity.class);
                parentActivity.startActivity(intent);
                break;

            case R.string.drawer_item_my_performance:
                Intent performanceIntent = new Intent(parentActivity,
                        PerformanceDetailsContainerActivity.class);
                parentActivity.startActivity(performanceIntent);
                break;

            case R.string.drawer_item_storefront:
                // The selected program stored on the StoreApp context is set before launching: the
                // storefront runs as IHS, while the two home items below switch it to UDAAN.
                StoreApp.getContext().setSelectedProgram(AppLoggedInUserType.IHS);
                Intent udaanHomePage = new Intent(parentActivity, StoreFrontActivity.class);
                udaanHomePage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                parentActivity.startActivity(udaanHomePage);
                break;

            case R.string.drawer_item_udaan_home:
            // Both home items share this branch and open the same home screen.
            case R.string.drawer_item_home:
                StoreApp.getContext().setSelectedProgram(AppLoggedInUserType.UDAAN);
                Intent udaanMainPage = new Intent(parentActivity, UdaanHomeActivity.class);
                udaanMainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                parentActivity.startActivity(udaanMainPage);
                break;

            // The header at position 0 and the settings item are consumed without action;
            // onItemClick still closes the drawer afterwards.
            case R.string.drawer_item_list_header:
            case R.string.drawer_item_settings:
                break;

            case R.string.drawer_item_associate_rewards:
                Intent earningsRewardsPage = new Intent(parentActivity,
                        EarningsAndRewardsActivity.class);
                earningsRewardsPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                parentActivity.startActivity(earningsRewardsPage);
                break;

            case R.string.drawer_item_audit:
                Intent auditListPage = new Intent(parentActivity, AuditListActivity.class);
                auditListPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                parentActivity.startActivity(auditListPage);
                break;

            case R.string.drawer_item_udaan_feedback:
                Intent feedback = new Intent(parentActivity, ListIssuesActivity.class);
                feedback.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                parentActivity.startActivity(feedback);
                break;

            case R.string.drawer_item_deals:
                Intent deals = new Intent(parentActivity, UdaanDealsActivity.class);
                deals.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                parentActivity.startActivity(deals);
                break;

            case R.string.drawer_item_training:
                // The page-visit event is recorded before the intent is sent. ACTION_VIEW hands
                // the URL to whichever app handles it, rather than to an activity of this app.
                UdaanUtils.recordPageRenderEvent("training_page_visit");
                Intent trainingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getTrainingUrl()));
                parentActivity.startActivity(trainingIntent);
                break;

            case R.string.drawer_item_latest_earnings:
                Intent earningsIntent = new Intent(parentActivity, UdaanEarningsActivity.class);
                earningsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                parentActivity.startActivity(earningsIntent);
                break;
            case R.string.drawer_item_eod_count:
                if (NetworkUtils.hasDataConnectivity(parentActivity)) {
                    // EOD count needs connectivity and then passes the same mode checks as
                    // checkRabbitInstallAndOpenStoreAppActivity, so even online it may open
                    // nothing.
                    checkRabbitInstallAndOpenStoreAppActivity(EODCountActivity.class);
                } else {
                    DialogUtils.showOfflineDialog(parentActivity, R.string
                            .offline_todays_summary_activity_message);
                }
                break;
            case R.string.drawer_item_detailed_earnings:
                Intent detailedEarningsIntent = new Intent(parentActivity, DetailedEarningActivity
                        .class);
                detailedEarningsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                parentActivity.startActivity(detailedEarningsIntent);
                break;
            case R.string.drawer_item_itinerary:
                checkInstallAndOpenRabbitActivity("Itinerary");
                break;

            case R.string.drawer_item_cash_pickup:
                Intent cashPickupIntent = new Intent(parentActivity, CashPickupActivity.class);
                // Request code RequestCode.DASHBOARD_CASH_PICKUP_REQUEST_CODE is what the parent
                // activity receives in onActivityResult for this launch.
                parentActivity.startActivityForResult(cashPickupIntent, RequestCode.DASHBOARD_CASH_PICKUP_REQUEST_CODE);
                break;

            case R.string.drawer_item_earnings:
                Intent earningsActivityIntent = null;

                // The historical-payments weblab picks the screen. When enabled, an analytics
                // click event is recorded and EarningsHomeActivity opens; when disabled,
                // EarningsActivity opens. Both paths share the clear-top flag set below.
                if (WeblabUtils.isHistoricalPaymentsFeatureEnabled()) {
                    MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper.createEvent
                            ("earnings_menu_item_click"));
                    earningsActivityIntent = new Intent(parentActivity, EarningsHomeActivity.class);
                } else {
                    earningsActivityIntent = new Intent(parentActivity, EarningsActivity.class);
                }
                earningsActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                parentActivity.startActivity(earningsActivityIntent);
                break;

            case R.string.drawer_item_debug_info:
                checkInstallAndOpenRabbitActivity("AppInfo");
                break;

            case R.string.drawer_item_help:
                Intent helpIntent = new Intent(parentActivity, LostPackageProblemActivity.class);
                parentActivity.startActivity(helpIntent);
                break;

            case R.string.drawer_item_language:
                Intent languageIntent = new Intent(parentActivity, LanguageActivity.class);
                parentActivity.startActivity(languageIntent);
                break;

            default:
                // Any id without its own case, such as an item passed to the constructor that this
                // switch does not handle, shows its own string text as a failure toast.
                ToastUtils.showFailureToast(ResUtils.getString(itemSelected));
        }
    }

    /**
     * Method to show an informational dialog to the user with the given message.
     *
     * @param message The message to be displayed in the alert.
     */
    private void showPackageNotInstalledAlert(String message) {
        // The neutral OK button has an empty listener, and an AlertDialog dismisses itself on a
        // button click, so tapping OK only closes the dialog.
        new AlertDialog.Builder(parentActivity).setMessage(message)
                .setNeutralButton(ResUtils.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setIcon(android.R.drawable.ic_dialog_info).show();
    }

    /**
     * Listener method implementation which is invoked when a drawer item is clicked upon.
     * Selects the item and closes the drawer if it is open.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The item is handled before the drawer closes. Closing is skipped when the drawer is not
        // open at the START edge.
        selectItem(position);

        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }
}
