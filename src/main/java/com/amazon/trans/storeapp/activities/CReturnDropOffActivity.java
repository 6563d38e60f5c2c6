/*
 * Lets the store pick an expected customer return and hands it to the drop-off summary. onCreate
 * builds the list and search box and asks the facade agent for the returns. The reply comes back
 * through onTaskExecuted, which copies the service packages into returnPackages and redraws the
 * list through filterPackages. returnPackages holds the full set while the adapter holds only the
 * filtered view, so each search change filters again from the full set. Tapping a row, or ending a
 * scan with the editor action, calls startSummary, and a RESULT_OK from the summary is passed on
 * to this screen's caller.
 */
package com.amazon.trans.storeapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.adapters.CReturnsPackageListAdapter;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesOutput;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Start of a customer-return drop-off: lists the expected customer returns of the store. A return
 * is chosen by tapping its row or by scanning or typing its RMA id, and opens
 * CReturnDropOffSummaryActivity. A completed drop-off closes this screen with RESULT_OK.
 */
public class CReturnDropOffActivity extends DrawerActionActivity implements AsyncTaskListener {

    /**
     * The full loaded set. filterPackages reads it without changing it, and each successful load
     * replaces it.
     */
    private final List<Package> returnPackages = new ArrayList<Package>();
    /**
     * Holds only the rows currently shown, so a list position indexes the filtered list, not
     * returnPackages.
     */
    private CReturnsPackageListAdapter listAdapter;
    private EditText searchText;
    private TextView emptyTextView;

    /**
     * Shows the returns whose RMA id or customer name contains the search text, ignoring case.
     */
    private void filterPackages() {
        // Empty text after trimming gives an empty query, which every string contains, so all
        // returns show.
        String query = searchText.getText().toString().trim().toLowerCase();
        List<Package> filteredList = new ArrayList<Package>();
        for (Package returnPackage : returnPackages) {
            // For example, the query "ab" keeps a return with RMA id "XAB12" or one with customer
            // "Abbey".
            if (returnPackage.getTrackingId().toLowerCase().contains(query)
                    || returnPackage.getDropperInfo().getDropperName().toLowerCase().contains(query)) {
                filteredList.add(returnPackage);
            }
        }
        listAdapter.updateData(filteredList);
        listAdapter.notifyDataSetChanged();
        // The empty message also shows when returns exist but none match the search.
        emptyTextView.setVisibility(filteredList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A scanned or typed RMA id must match an expected return exactly.
     */
    private void onRmaIdEntered(String rmaId) {
        // Case is ignored, but the whole id must match, unlike the substring search in
        // filterPackages. The first match wins.
        for (Package returnPackage : returnPackages) {
            if (returnPackage.getTrackingId().equalsIgnoreCase(rmaId)) {
                // The stored id is passed rather than the typed one, so the summary gets the id in
                // its loaded case.
                startSummary(returnPackage.getTrackingId());
                return;
            }
        }
        // When nothing matches, the list and the search text stay as they are.
        ToastUtils.showFailureToast(ResUtils.getString(R.string.creturn_dropoff_not_found));
    }

    private void onTaskExecutedLoadCReturnPackages(TaskResult taskResult) {
        if (StatusCode.SUCCESS.equals(taskResult.getStatusCode())) {
            GetPackagesOutput getPackagesOutput = (GetPackagesOutput) taskResult.getData();
            // Cleared before copying so that a repeated load does not duplicate rows. A null
            // output or null package list leaves the list empty.
            returnPackages.clear();
            if (getPackagesOutput != null && getPackagesOutput.getPackages() != null) {
                for (com.amazon.trans.storeapp.service.facade.model.Package pkg : getPackagesOutput.getPackages()) {
                    // Each service model is wrapped in the app's own Package entity, which the
                    // adapter and the search read.
                    returnPackages.add(new Package(pkg));
                }
            }
            // Applies the current search to the new data, so text typed before the reply still
            // filters it.
            filterPackages();
        } else {
            // On failure the previously loaded returns stay in place.
            ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_loadPackagesFail));
        }
    }

    /**
     * The summary matches the return by its RMA id, passed as "trackingId".
     */
    private void startSummary(String rmaId) {
        Intent intent = new Intent(this, CReturnDropOffSummaryActivity.class);
        intent.putExtra("trackingId", rmaId);
        // The request code lets onActivityResult tell the summary's result apart from other
        // results.
        startActivityForResult(intent, RequestCode.REQUEST_CRETURN_CONFIRM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancelled summary, keeps this screen open for another pick.
        if (requestCode == RequestCode.REQUEST_CRETURN_CONFIRM && resultCode == Activity.RESULT_OK) {
            // Passes the completion on, so the caller also learns that the drop-off finished.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.home_container);
        // The screen's own layout goes inside the home_container view, which is looked up after
        // super.onCreate.
        frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.activity_creturn_dropoff, null));

        emptyTextView = (TextView) findViewById(R.id.creturn_dropoff_empty);
        searchText = (EditText) findViewById(R.id.creturn_dropoff_search_text);
        ListView listView = (ListView) findViewById(R.id.creturn_dropoff_list_view);
        // Starts empty. Rows appear once the load reply calls filterPackages.
        listAdapter = new CReturnsPackageListAdapter(this, new ArrayList<Package>());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads the adapter's filtered data, so it matches the row the user
                // tapped.
                startSummary(listAdapter.getItem(position).getTrackingId());
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering after every change keeps the list in step with the box.
                filterPackages();
            }
        });
        // A barcode scanner types the RMA id and ends it with the editor action.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A hardware key sends both a down and an up event. Only the down event goes on,
                // so one scan is handled once. An action without a key event, as the soft keyboard
                // can send, goes on as well.
                if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                onRmaIdEntered(searchText.getText().toString().trim());
                return true;
            }
        });

        // The reply arrives in onTaskExecuted under GET_FILTERED_PACKAGES. The string resource is
        // the message shown while loading.
        getApplicationContext().getFacadeAgent().getPackagesForCReturns(this, this, R.string.dialog_loadingPackages_waiting);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(ResUtils.getString(R.string.dropoff_header));
        }
        return result;
    }

    @Override
    public void onTaskExecuted(TaskResult taskResult) {
        // Replies for other operations are ignored.
        if (taskResult.getOperation() == ServiceOperation.GET_FILTERED_PACKAGES) {
            onTaskExecutedLoadCReturnPackages(taskResult);
        }
    }
}
