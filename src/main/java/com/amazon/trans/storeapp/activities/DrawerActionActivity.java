/*
 * Base activity that gives a screen a left navigation drawer, a custom action bar and a help
 * dialog. onCreate requests the action bar feature and inflates drawer_action_layout. It then
 * builds the drawer list from a store header, a footer and the DrawerItemProvider items, and
 * finally calls setDrawerListener, which creates the toggle that onConfigurationChanged relies on.
 * onCreateOptionsMenu puts in the custom bar view, and the onHamburger, onHelp and
 * onNotificationClick handlers respond to clicks. The help dialog is kept in the public dialog
 * field, so subclasses can change its views after super.onHelp returns.
 */
package com.amazon.trans.storeapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.notification.NotificationsActivity;
import com.amazon.trans.storeapp.activities.udaan.IssueTrackerActivity;
import com.amazon.trans.storeapp.adapters.DrawerListItemsAdpater;
import com.amazon.trans.storeapp.constants.AppLoggedInUserType;
import com.amazon.trans.storeapp.constants.IntentDefs;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.listeners.DrawerItemClickListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.util.DialogUtils;
import com.amazon.trans.storeapp.util.DrawerItemProvider;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawerActionActivity extends AbstractActionBarActivity {

	/**
	 * Computed from the runtime class, so a subclass instance logs and records metrics under the
	 * subclass's simple name, not DrawerActionActivity.
	 */
	public final String TAG = this.getClass().getSimpleName();
	/**
	 * Holds the help dialog most recently built by onHelp; it is replaced on every call and is
	 * null until onHelp has run once.
	 */
	public Dialog dialog;
	protected DrawerLayout mDrawerLayout;
	protected ListView mDrawerList;
	protected ActionBarDrawerToggle mDrawerToggle;
	protected ActionBar customActionBar;
	/**
	 * Display strings for the drawer rows, in the order that DrawerItemProvider returns their
	 * resource ids.
	 */
	protected List<String> mDrawerItemsArray;

	/**
	 * Formats the help text around the UDAAN_HELP_EMAIL config value, turns the address into a
	 * tappable link through LinkMovementMethod, and hides the problem-instruction line. It reads
	 * the dialog field, so it must run after onHelp has created the dialog.
	 */
	private void setUdaanHelp(TextView udaanHelpInstruction) {
		String emailId = getApplicationContext().getConfigMap().getStringValue("UDAAN_HELP_EMAIL");
		String message = String.format(ResUtils.getString(R.string.udaan_help_instruction),emailId);
		udaanHelpInstruction.setText(DialogUtils.getLinkedEmailSpannableString(this,message,emailId));
		udaanHelpInstruction.setMovementMethod(LinkMovementMethod.getInstance());
		dialog.findViewById(R.id.lost_pakage_problem_complete_done).setVisibility(View.GONE);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pins the screen to portrait on every configuration change, then passes the change to the
		// drawer toggle; mDrawerToggle is set only by setDrawerListener during onCreate, so this
		// must not run before onCreate finishes.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mDrawerToggle.onConfigurationChanged(newConfig);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// super.onCreate and setContentView; otherwise the framework throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.drawer_action_layout);
		customActionBar = getSupportActionBar();
		// Hides the title, home icon and logo and enables the custom view slot, which
		// onCreateOptionsMenu fills later.
		customActionBar.setDisplayHomeAsUpEnabled(false);
		customActionBar.setDisplayShowCustomEnabled(true);
		customActionBar.setDisplayShowHomeEnabled(false);
		customActionBar.setDisplayShowTitleEnabled(false);
		customActionBar.setDisplayUseLogoEnabled(false);
		customActionBar.setHomeButtonEnabled(false);
		customActionBar.setDisplayShowCustomEnabled(true);
		customActionBar.setDisplayShowHomeEnabled(false);
		customActionBar.setDisplayUseLogoEnabled(false);
		// initializing
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Setting the list header view
		View header = inflater.inflate(R.layout.drawer_list_header, mDrawerList,
				false);
		TextView headerStoreName = (TextView) header
				.findViewById(R.id.list_header_store_name);
		TextView headerVersion = (TextView) header
				.findViewById(R.id.list_header_version);
		ImageView userImg = (ImageView) header.findViewById(R.id.user_image);
		
		// The store name row is shown only when a STORE_NAME preference exists; otherwise the
		// header keeps its layout default.
		if (PrefUtils.hasStringPref(PrefKey.STORE_NAME)) {
			headerStoreName.setVisibility(View.VISIBLE);
			// Udaan-only installs, and Udaan stores whose selected program is UDAAN, show the logo
			// and the bare store name.
			if (StoreApp.isUdaanOnly()) {
				userImg.setImageResource(R.drawable.easy_logo);
				headerStoreName.setText(PrefUtils.getStringPref(
						PrefKey.STORE_NAME, ""));
			} else if (StoreApp.isUdaanStore()
					&& StoreApp.getContext().getSelectedProgram() == AppLoggedInUserType.UDAAN) {
				userImg.setImageResource(R.drawable.easy_logo);
				headerStoreName.setText(PrefUtils.getStringPref(
						PrefKey.STORE_NAME, ""));
			} else {

				// Other stores append the id, so name Main with id 42 becomes "Main (Id- 42 )".
				headerStoreName.setText(new StringBuilder()
						.append(PrefUtils.getStringPref(PrefKey.STORE_NAME, ""))
						.append(" (Id- ")
						.append(PrefUtils.getStringPref(PrefKey.STORE_ID, ""))
						.append(" )").toString());
			}
		}
		headerVersion.setText(String.format(ResUtils
				.getString(R.string.drawer_string_version),
				"1.2.201325.0"));
		// The header takes ListView position 0, so positions passed to the item click listener are
		// one higher than the indexes into mDrawerItemsArray.
		mDrawerList.addHeaderView(header);
		// Adding footer
		View footer = inflater.inflate(R.layout.drawer_list_footer,
				mDrawerList, false);
		// Passing false makes the footer non-selectable, so taps on it never reach the item click
		// listener.
		mDrawerList.addFooterView(footer, null, false);
		// initializing drawer list with items
		mDrawerItemsArray = new ArrayList<String>();
		// getValidDrawerItems yields string resource ids; each one is resolved to its text for the
		// adapter, while the listener below receives the raw ids.
		for (Integer item : DrawerItemProvider.getValidDrawerItems()) {
			mDrawerItemsArray.add(ResUtils.getString(item));
		}
		mDrawerList.setAdapter(new DrawerListItemsAdpater(this,
				mDrawerItemsArray));
		// Click listener of the drawer
		mDrawerList
				.setOnItemClickListener(new DrawerItemClickListener(this,
						DrawerItemProvider.getValidDrawerItems(), mDrawerLayout));

		// Runs last because the toggle needs mDrawerLayout; a subclass that overrides
		// setDrawerListener must still assign mDrawerToggle, since onConfigurationChanged uses it.
		setDrawerListener();

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu arg0) {

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent; setCustomView attaches it below.
		View newCustomView = inflater.inflate(R.layout.custom_action_bar, null);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		customActionBar
				.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.black)));
		TextView headerTextView = (TextView) newCustomView
				.findViewById(R.id.header_text);
		if (headerTextView != null) {
			// Default title; subclasses call super first and then replace it, as DropoffActivity
			// does.
			headerTextView.setText(R.string.storefront);
		}
		// After this call the view's parent is the appcompat Toolbar, which the next line casts to
		// and clears of left and right content insets, so the view spans the whole bar.
		customActionBar.setCustomView(newCustomView, params);
		// Forcefullly removing padding(right and left) in layout of custom view
		((Toolbar) newCustomView.getParent()).setContentInsetsAbsolute(0, 0);

		// The notification icon is hidden when the AMNS_NOTIFICATIONS_SUPPORTED flag is off or the
		// app runs XPT-only.
		if ( !StoreApp.getContext().getConfigMap().getBooleanValue("AMNS_NOTIFICATIONS_SUPPORTED")
				|| StoreApp.isXPTOnly()) {
			newCustomView.findViewById(R.id.notification).setVisibility(
					View.GONE);
		}
		refreshActivityView();

		return super.onCreateOptionsMenu(arg0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onHamburger(View v) {
		// Toggles the drawer docked at the start edge: closes it when open, opens it otherwise.
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else {
			mDrawerLayout.openDrawer(Gravity.START);
		}
	}
	
	public void onHelp(final View v) {
		// Record helpPressed
		Metrics.recordCounter(TAG, "HelpPressed", Priority.NORMAL);
		final String problemNumber = getApplicationContext().getConfigMap().getStringValue(
				"PROBLEM_PHONE_NUMBER");
		final String feedbackNumber = getApplicationContext().getConfigMap()
				.getStringValue("FEEDBACK_PHONE_NUMBER");
		// A new full-screen dialog with a transparent window background is built on each call, and
		// the layout's instruction lines are shown or hidden below according to store type.
		dialog = new Dialog(this,
				android.R.style.Theme_DeviceDefault_NoActionBar);
		dialog.setTitle(R.string.action_help);
		dialog.setContentView(R.layout.page_problem_lost_package);
		TextView dialogHeader = (TextView) dialog
				.findViewById(R.id.page_problem_lost_package_help);
		dialogHeader.setText(R.string.action_help);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(IntentDefs.transparentCode));
		TextView xpt_instruction = (TextView) dialog
				.findViewById(R.id.xpt_instruction);
		TextView feedback_instruction = (TextView) dialog
				.findViewById(R.id.feedback_instruction);
		TextView udaan_help_instruction = (TextView) dialog
				.findViewById(R.id.udaan_help_instruction);
		// XPT stores reveal the XPT instruction line.
		if (StoreApp.isXPT()) {
			xpt_instruction.setVisibility(View.VISIBLE);
		}
		// IHS stores get tappable phone numbers: the feedback line only when FEEDBACK_PHONE_NUMBER
		// is non-empty, and the problem line always.
		if (StoreApp.isIHSStore()) {
			if (!TextUtils.isEmpty(feedbackNumber)) {
				feedback_instruction.setText(DialogUtils
						.getLinkedSpannableString(
								this,
								String.format(ResUtils
										.getString(R.string.feedback_instruction),
										feedbackNumber), feedbackNumber));
				feedback_instruction.setMovementMethod(LinkMovementMethod
						.getInstance());
			}

			final TextView completedDoneView = (TextView) dialog
					.findViewById(R.id.lost_pakage_problem_complete_done);

			completedDoneView.setText(DialogUtils
					.getLinkedSpannableString(
							this,
							String.format(ResUtils
									.getString(R.string.problem_instruction),
									problemNumber),
							problemNumber));
			completedDoneView.setMovementMethod(LinkMovementMethod
					.getInstance());
		}
		// Udaan stores open IssueTrackerActivity instead of showing the dialog; the dialog field
		// is still replaced, so subclass code that edits it after super.onHelp still finds its
		// views.
		if(StoreApp.isUdaanStore()){
			 	startActivity(new Intent(this, IssueTrackerActivity.class));
		}
		else{
			AppLoggedInUserType program = StoreApp.getContext().getSelectedProgram();
			// Udaan-only installs hide the XPT and feedback lines.
			if(StoreApp.isUdaanOnly()||(StoreApp
					.isUdaanStore() && program ==AppLoggedInUserType.UDAAN)){
				xpt_instruction.setVisibility(View.GONE);
				feedback_instruction.setVisibility(View.GONE);
			}
			// The Udaan help line stays visible only when the selected program is UDAAN.
			if(program!=AppLoggedInUserType.UDAAN){
				udaan_help_instruction.setVisibility(View.GONE);
			}
			((ImageView) dialog
					.findViewById(R.id.lost_pakage_problem_flow_complete))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							// Reads the dialog field at click time, so it dismisses whichever
							// dialog onHelp built last.
							dialog.dismiss();
						}
					});	
			dialog.show();
		}
	}

	public void onNotificationClick(View v) {
		// Launches NotificationsActivity from the application context.
		startActivity(new Intent(getApplicationContext(),
				NotificationsActivity.class));
	}

	protected void setDrawerListener() {

		// The toggle uses ic_drawer and the open and close description strings; it is registered
		// as the drawer listener so it follows the drawer's slide and open state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close);

		mDrawerLayout.setDrawerListener(mDrawerToggle);

	}
}
