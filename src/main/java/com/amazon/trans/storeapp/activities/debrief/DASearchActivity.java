/*
 * Drives the debrief of a chosen delivery associate as a chain of screens. onCreate requests the
 * debrief users. The reply lands in onTaskExecuted, fills associates and redraws through
 * filterAssociates, which keeps shownAssociates and the adapter's names in the same order. A tap
 * records selectedAssociate and starts a DebriefPackagesProvider. Its success callback splits the
 * shipments, keeps the non-cash ones in debriefPackages and starts CashDebriefActivity. When that
 * returns RESULT_OK, onActivityResult hands debriefPackages to PackageDebriefActivity.
 * selectedAssociate and debriefPackages carry state between these steps, so each must be set
 * before a later step reads it.
 */
package com.amazon.trans.storeapp.activities.debrief;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.interfaces.PackageLoadListener;
import com.amazon.trans.storeapp.providers.DebriefPackagesProvider;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetUsersForDebriefOutput;
import com.amazon.trans.storeapp.service.facade.model.User;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the delivery associates of the store that can be debriefed, searchable by name. Picking one
 * loads the associate's shipments, then runs the cash debrief and, when PACKAGES_DEBRIEF_ENABLED is
 * set, the package debrief.
 */
public class DASearchActivity extends DrawerActionActivity implements AsyncTaskListener, PackageLoadListener {

    /**
     * All associates from the last successful load. Each search filters from this list.
     */
    private final List<User> associates = new ArrayList<User>();
    /**
     * Parallel to the adapter's names: index i of both is the same associate. This lets a tapped
     * position be mapped back to its User.
     */
    private final List<User> shownAssociates = new ArrayList<User>();
    private ArrayAdapter<String> associatesAdapter;
    private TextView emptyTextView;
    private EditText searchText;
    /**
     * Set on a tap and read later when the cash debrief starts.
     */
    private User selectedAssociate;

    /**
     * The shipments that are not delivered or collected; they go to the package debrief.
     */
    private ArrayList<Package> debriefPackages;

    /**
     * Shows the associates whose name contains the search text, ignoring case.
     */
    private void filterAssociates() {
        String query = searchText.getText().toString().trim().toLowerCase();
        // Both lists are cleared together to keep them aligned.
        shownAssociates.clear();
        associatesAdapter.clear();
        for (User associate : associates) {
            // Associates without a name are skipped, so they do not show even for an empty query.
            if (associate.getName() != null && associate.getName().toLowerCase().contains(query)) {
                shownAssociates.add(associate);
                associatesAdapter.add(associate.getName());
            }
        }
        emptyTextView.setVisibility(shownAssociates.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onTaskExecutedGetUsersForDebrief(TaskResult taskResult) {
        if (StatusCode.SUCCESS.equals(taskResult.getStatusCode())) {
            GetUsersForDebriefOutput output = (GetUsersForDebriefOutput) taskResult.getData();
            associates.clear();
            if (output != null && output.getDebriefUsers() != null) {
                // A null output or null user list leaves the list empty.
                associates.addAll(output.getDebriefUsers());
            }
            filterAssociates();
        } else {
            // On failure any earlier list stays on screen.
            ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_cannot_connect_to_server));
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The package debrief follows a finished cash debrief only when it is enabled.
        if (requestCode == RequestCode.REQUEST_DEBRIEF_CASH_COMPLETE && resultCode == Activity.RESULT_OK
                && StoreApp.getContext().getConfigMap().getBooleanValue("PACKAGES_DEBRIEF_ENABLED")) {
            // debriefPackages was filled by onPackageLoadSuccess before the cash debrief started.
            Intent intent = new Intent(this, PackageDebriefActivity.class);
            intent.putParcelableArrayListExtra("packages", debriefPackages);
            startActivityForResult(intent, RequestCode.REQUEST_DEBRIEF_PKGS_COMPLETE);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.home_container);
        frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.activity_da_search, null));

        emptyTextView = (TextView) findViewById(R.id.da_search_empty);
        searchText = (EditText) findViewById(R.id.da_search_text);
        ListView associatesListView = (ListView) findViewById(R.id.da_search_list);
        // Holds names only. The User objects sit in shownAssociates at the same positions.
        associatesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        associatesListView.setAdapter(associatesAdapter);
        associatesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered list, which matches the adapter.
                selectedAssociate = shownAssociates.get(position);
                // The provider reports back through this activity's PackageLoadListener methods.
                new DebriefPackagesProvider(DASearchActivity.this, selectedAssociate, DASearchActivity.this).providePackages();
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
                filterAssociates();
            }
        });

        // The reply arrives in onTaskExecuted under GET_USERS_FOR_DEBRIEF.
        getApplicationContext().getFacadeAgent().getUsersForDebrief(this, this, R.string.dialog_loading_associates);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean result = super.onCreateOptionsMenu(menu);
        final TextView header = (TextView) findViewById(R.id.header_text);
        if (null != header) {
            header.setText(ResUtils.getString(R.string.drawer_item_debrief));
        }
        return result;
    }

    @Override
    public void onPackageLoadError(String errorMessage) {
        ToastUtils.showFailureToast(errorMessage);
    }

    /**
     * The debrief provider reports through the overload with the expected amount.
     */
    @Override
    public void onPackageLoadSuccess(List<Package> packages) {
    }

    /**
     * Delivered and collected shipments carry the cash the associate owes; the rest are brought
     * back and debriefed as packages.
     */
    @Override
    public void onPackageLoadSuccess(List<Package> packages, double expectedAmount) {
        // For example, three shipments with statuses DELIVERED, COLLECTED and any other status
        // give two cash shipments and one package to debrief.
        ArrayList<Package> codShipments = new ArrayList<Package>();
        // Replaced on each load, so a new selection does not keep packages from the previous
        // associate.
        debriefPackages = new ArrayList<Package>();
        for (Package pkg : packages) {
            if (ShipmentStatus.COLLECTED.equals(pkg.getStatus()) || ShipmentStatus.DELIVERED.equals(pkg.getStatus())) {
                codShipments.add(pkg);
            } else {
                debriefPackages.add(pkg);
            }
        }
        Intent intent = new Intent(this, CashDebriefActivity.class);
        // The expected amount comes from the provider as is. It is not recomputed from
        // codShipments here.
        intent.putExtra("ExpectedAmount", expectedAmount);
        intent.putParcelableArrayListExtra("codShipments", codShipments);
        // selectedAssociate was set by the tap that started this load.
        intent.putExtra("associate", selectedAssociate);
        startActivityForResult(intent, RequestCode.REQUEST_DEBRIEF_CASH_COMPLETE);
    }

    @Override
    public void onTaskExecuted(TaskResult taskResult) {
        if (taskResult.getOperation() == ServiceOperation.GET_USERS_FOR_DEBRIEF) {
            onTaskExecutedGetUsersForDebrief(taskResult);
        }
    }
}
