/*
 * Binds audits to rows that show a title, message, end time and a status label. Views are found
 * once per inflated row and cached in an AuditItemHolder stored as the row's tag, so reused rows
 * skip the lookups. The status text comes from UdaanUtils, and the label's background colour
 * follows whether the audit is active.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.Audit;
import com.amazon.trans.storeapp.util.UdaanUtils;

import java.util.ArrayList;

public class AuditListAdapter extends ArrayAdapter<Audit>   {

    private final Context context;
    private int layoutResourceId;
    private ArrayList<Audit> auditList;

    public AuditListAdapter(Context context, int layoutResourceId,
                            ArrayList<Audit> auditList) {
        super(context, layoutResourceId, auditList);

        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.auditList = auditList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        AuditItemHolder holder = null;

        if(row == null)
        {
            // The context must be an Activity; any other Context makes this cast throw.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new AuditItemHolder();
            holder.title = (TextView)row.findViewById(R.id.title);
            holder.description = (TextView)row.findViewById(R.id.description);
            holder.schedule = (TextView)row.findViewById(R.id.schedule);
            holder.status = (TextView)row.findViewById(R.id.status);

            row.setTag(holder);
        }
        else
        {
            holder = (AuditItemHolder)row.getTag();
        }

        // With a null or empty list the row is returned with whatever its views already held.
        if(auditList != null && auditList.size()>0) {
            Audit audit = auditList.get(position);

            holder.title.setText(audit.getAuditName());
            holder.description.setText(audit.getAdditionalMessage());
            // The end date is passed as the single argument of the audit end-time format string.
            holder.schedule.setText(String.format(context.getResources().getString(R.string.audit_end_time_msg), audit.getEndDate() ));
            holder.status.setText(UdaanUtils.getAuditStatus(audit.isActive(), audit.getAssociateAuditStatus()));

            // Active audits get the orange highlight and others the light background; both
            // branches are needed because rows are reused.
            if(audit.isActive()) {
                holder.status.setBackgroundColor(context.getResources().getColor(R.color.button_orange_light));
            } else {
                holder.status.setBackgroundColor(context.getResources().getColor(R.color.white_accent));
            }
        }

        return row;
    }

    static class AuditItemHolder
    {
        TextView title;
        TextView description;
        TextView schedule;
        TextView status;
    }

    /**
     * Empties the adapter through ArrayAdapter.clear and then asks the list to redraw.
     */
    public void resetEarningsData() {
        clear();
        notifyDataSetChanged();
    }
}
