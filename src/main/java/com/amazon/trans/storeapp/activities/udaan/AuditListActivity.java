/*
 * Lists audits and opens AuditDetailsActivity for the one tapped. onCreate binds an
 * AuditListAdapter to the auditList list. Each onResume hides the main layout, clears the list and
 * the adapter state, and requests the audits again, so coming back from a detail screen reloads
 * current data. The agent reports through onTaskExecuted, which passes GET_AUDITS results to a
 * handler that fills the list and shows the layout again.
 */
package com.amazon.trans.storeapp.activities.udaan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.adapters.udaan.AuditListAdapter;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.Audit;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.util.UdaanUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class AuditListActivity extends UdaanBaseActivity implements AdapterView.OnItemClickListener, AsyncTaskListener {

    private ListView auditListView;
    /**
     * The adapter's backing list. It is changed in place, and notifyDataSetChanged tells the
     * adapter to redraw.
     */
    private ArrayList<Audit> auditList;
    private AuditListAdapter auditListAdapter;

    public static final String AUDIT_ID = "auditId";
    /**
     * Raw array from the last successful fetch; the list holds the same elements.
     */
    private Audit[] auditsResponse;

    /**
     * Clearing first keeps the list from holding each audit twice, because the handler appends to
     * the list rather than replacing it.
     */
    private void getAudits() {
        auditList.clear();
        auditListAdapter.resetEarningsData();
        showProgressDialog();
        getApplicationContext().getUdaanAgent()
                .getAudits(this, this);
    }

    private void onTaskExecutedGetAudits(TaskResult result) {
        try {
            StatusCode code = result.getStatusCode();
            if (StatusCode.SUCCESS.equals(code)) {
                // On a non-success status nothing is added and no toast is shown, so the empty
                // view appears.
                auditsResponse = (Audit[])result.getData();
                auditList.addAll(Arrays.asList(auditsResponse));
                auditListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
        } finally {
            // The finally block shows the layout on success, failure and exception alike, so the
            // screen never stays hidden after a response.
            setMainLayoutVisibility(View.VISIBLE);
        }
    }

    private void setMainLayoutVisibility(int isVisible) {
        final View auditMainLayout = findViewById(R.id.audit_main_layout);
        auditMainLayout.setVisibility(isVisible);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UdaanUtils.recordPageRenderEvent("audit_list_page_visit");

        FrameLayout homeContainer = (FrameLayout) findViewById(R.id.home_container);

        LayoutInflater inflater = LayoutInflater.from(this);
        homeContainer.addView(inflater.inflate(R.layout.activity_audit, null));
        auditListView = (ListView) findViewById(android.R.id.list);
        // The list is registered for a context menu, and the no_audit view is shown whenever the
        // adapter is empty.
        registerForContextMenu(auditListView);

        auditList = new ArrayList<Audit>();

        auditListAdapter = new AuditListAdapter(this, R.layout.audit_item, auditList);
        auditListView.setAdapter(auditListAdapter);
        auditListView.setOnItemClickListener(this);
        auditListView.setEmptyView(findViewById(R.id.no_audit));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean retVal;
        retVal = super.onCreateOptionsMenu(menu);

        TextView title = (TextView) findViewById(R.id.header_text);
        if (title != null) {
            title.setText(R.string.drawer_item_audit);
        }

        return retVal;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Position indexes auditList directly, since the adapter is built on that same list.
        if (position >= 0) {
            Intent intent = new Intent(this, AuditDetailsActivity.class);
            // The key matches the "auditId" extra that AuditDetailsActivity reads.
            intent.putExtra(AUDIT_ID, auditList.get(position).getAuditId());
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden until the response arrives, so stale rows are not shown while reloading.
        setMainLayoutVisibility(View.GONE);
        getAudits();
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        // Hides the dialog that getAudits showed, whatever the operation or outcome.
        hideProgressDialog();
        try {
            LogUtils.i(TAG, String.format("onTaskExecuted %s %s", result.getOperation(), result.getStatusCode()));

            if (result.getOperation() == ServiceOperation.GET_AUDITS) {
                onTaskExecutedGetAudits(result);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, String.format("Exception while getting audits : %s", e.getMessage()));
        }

    }
}
