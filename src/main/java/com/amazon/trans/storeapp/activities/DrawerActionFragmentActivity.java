/*
 * Abstract fragment-based counterpart of the drawer activity. onCreate requests the action bar
 * feature and loads drawer_action_layout. It then fills the drawer list with a store header, a
 * footer and the DrawerItemProvider items, pushes the list down by the bar height and creates the
 * drawer toggle. onCreateOptionsMenu installs a transparent custom bar with white title text, and
 * onHelp always shows the help dialog, storing it in the public dialog field for subclasses.
 * mDrawerToggle is set only by setDrawerListener, and onConfigurationChanged depends on it.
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

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.notification.NotificationsActivity;
import com.amazon.trans.storeapp.adapters.DrawerListItemsAdpater;
import com.amazon.trans.storeapp.constants.AppLoggedInUserType;
import com.amazon.trans.storeapp.constants.IntentDefs;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.listeners.DrawerItemClickListener;
import com.amazon.trans.storeapp.util.DialogUtils;
import com.amazon.trans.storeapp.util.DrawerItemProvider;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class DrawerActionFragmentActivity extends
		AbstractFragmentActivity {

	protected DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	protected ActionBarDrawerToggle mDrawerToggle;
	public Dialog dialog;
	/**
	 * Package-private handle on the support action bar, set in onCreate and reused by
	 * onCreateOptionsMenu to install the custom view.
	 */
	ActionBar mcustomActionBar;

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Locks portrait and passes the change to the toggle, which exists only once onCreate has
		// called setDrawerListener.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mDrawerToggle.onConfigurationChanged(newConfig);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView, because requesting a window feature
		// after content is set throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.drawer_action_layout);
		mcustomActionBar = getSupportActionBar();
		mcustomActionBar.setDisplayHomeAsUpEnabled(false);
		mcustomActionBar.setDisplayShowCustomEnabled(true);
		mcustomActionBar.setDisplayShowHomeEnabled(false);
		mcustomActionBar.setDisplayShowTitleEnabled(false);
		mcustomActionBar.setDisplayUseLogoEnabled(false);
		mcustomActionBar.setHomeButtonEnabled(false);
		mcustomActionBar.setDisplayShowCustomEnabled(true);
		mcustomActionBar.setDisplayShowHomeEnabled(false);
		mcustomActionBar.setDisplayUseLogoEnabled(false);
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
		
		// The store name shows only when the STORE_NAME preference exists. Udaan-only installs and
		// Udaan stores in the UDAAN program get the logo and the plain name; others get the name
		// plus id, for example "Main (Id- 42 )".
		if (PrefUtils.hasStringPref(PrefKey.STORE_NAME)) {
			headerStoreName.setVisibility(View.VISIBLE);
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
				headerStoreName.setText(new StringBuilder()
						.append(PrefUtils.getStringPref(PrefKey.STORE_NAME, ""))
						.append(" (Id- ")
						.append(PrefUtils.getStringPref(PrefKey.STORE_ID, ""))
						.append(" )").toString());
			}
		}
		// Resolves the format through the activity's getString and fills it with the fixed version
		// text.
		headerVersion.setText(String.format(getString(R.string.drawer_string_version),
				"1.2.201325.0"));
		// The header sits at position 0, so clicked positions are shifted by one relative to the
		// item list.
		mDrawerList.addHeaderView(header);
		// Adding footer
		View footer = inflater.inflate(R.layout.drawer_list_footer,
				mDrawerList, false);
		// Added without the isSelectable flag, so this footer stays selectable and its clicks
		// reach the item listener.
		mDrawerList.addFooterView(footer);
		// initializing drawer list with items
		List<String> mDrawerItemsArray = new ArrayList<String>();
		for (Integer item : DrawerItemProvider.getValidDrawerItems()) {
			mDrawerItemsArray.add(getString(item));
		}
		mDrawerList.setAdapter(new DrawerListItemsAdpater(this,
				mDrawerItemsArray));
		// Click listener of the drawer
		mDrawerList
				.setOnItemClickListener(new DrawerItemClickListener(this,
						DrawerItemProvider.getValidDrawerItems(), mDrawerLayout));
		// getDimension resolves bar_height to pixels as a float; it is truncated to int and
		// applied as top padding only.
		mDrawerList.setPadding(0,(int)getResources().getDimension(R.dimen.bar_height), 0, 0);

		// Creates mDrawerToggle; it must stay after mDrawerLayout is looked up.
		setDrawerListener();

		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu arg0) {

		LayoutInflater inflater = LayoutInflater.from(this);
		View newCustomView = inflater.inflate(R.layout.custom_action_bar, null);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Transparent bar background; the title text is set to white below.
		mcustomActionBar
				.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.transparent)));
		TextView headerTextView = (TextView) newCustomView
				.findViewById(R.id.header_text);
		if (headerTextView != null) {
			headerTextView.setText(R.string.storefront);
			headerTextView.setTextColor(ResUtils.getColor(R.color.white));
		}
		// Once attached, the custom view's parent is the appcompat Toolbar, which is cast next so
		// its content insets can be zeroed.
		mcustomActionBar.setCustomView(newCustomView, params);
		// Forcefullly removing padding(right and left) in layout of custom view
		((Toolbar) newCustomView.getParent()).setContentInsetsAbsolute(0, 0);

		// Hides the notification icon when AMNS notifications are not supported or the app is
		// XPT-only.
		if (!StoreApp.getContext().getConfigMap()
				.getBooleanValue("AMNS_NOTIFICATIONS_SUPPORTED")
				|| StoreApp.isXPTOnly()) {
			newCustomView.findViewById(R.id.notification).setVisibility(
					View.GONE);
		}

		return super.onCreateOptionsMenu(arg0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onHamburger(View v) {
		// Opens or closes the start-edge drawer depending on its current state.
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else {
			mDrawerLayout.openDrawer(Gravity.START);
		}
	}

	public void onHelp(final View v) {

		final String problemNumber = getApplicationContext().getConfigMap().getStringValue(
				"PROBLEM_PHONE_NUMBER");
		final String feedbackNumber = getApplicationContext().getConfigMap()
				.getStringValue("FEEDBACK_PHONE_NUMBER");

		// No metric is recorded and there is no Udaan branch: the dialog is always shown after the
		// XPT and IHS adjustments.
		dialog = new Dialog(this,
				android.R.style.Theme_DeviceDefault_NoActionBar);
		dialog.setTitle(R.string.action_help);
		dialog.setContentView(R.layout.page_problem_lost_package);
		TextView dialogHeader = (TextView) dialog
				.findViewById(R.id.page_problem_lost_package_help);
		dialogHeader.setText(R.string.action_help);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(IntentDefs.transparentCode));
		// XPT stores reveal the XPT instruction line.
		if (StoreApp.isXPT()) {
			((TextView) dialog.findViewById(R.id.xpt_instruction))
					.setVisibility(View.VISIBLE);
		}
		// IHS stores get linked phone numbers: the feedback line only when FEEDBACK_PHONE_NUMBER
		// is non-empty, and the problem line always.
		if (StoreApp.isIHSStore()) {
			if (!TextUtils.isEmpty(feedbackNumber)) {
				TextView feedback_view = (TextView) dialog
						.findViewById(R.id.feedback_instruction);
				feedback_view.setText(DialogUtils
						.getLinkedSpannableString(
								this,
								String.format(ResUtils
										.getString(R.string.feedback_instruction),
										feedbackNumber), feedbackNumber));
				feedback_view.setMovementMethod(LinkMovementMethod
						.getInstance());
			}

			final TextView completedDoneView = (TextView) dialog
					.findViewById(R.id.lost_pakage_problem_complete_done);

			completedDoneView.setText(DialogUtils
					.getLinkedSpannableString(
							this,
							String.format(ResUtils
									.getString(R.string.problem_instruction),
									problemNumber), problemNumber));
			completedDoneView.setMovementMethod(LinkMovementMethod
					.getInstance());
		}

		((ImageView) dialog
				.findViewById(R.id.lost_pakage_problem_flow_complete))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// Reads the dialog field at click time, so it dismisses whichever dialog
						// onHelp built last.
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	public void onNotificationClick(View v) {
		// Launches NotificationsActivity from the application context.
		startActivity(new Intent(getApplicationContext(),
				NotificationsActivity.class));
	}

	protected void setDrawerListener() {

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close);

		mDrawerLayout.setDrawerListener(mDrawerToggle);

	}
}
