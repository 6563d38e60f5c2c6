/*
 * Binds issue records to list rows, caching each row's eight text views in an
 * IssueDetailsViewHolder stored as the view tag. For each position, getView trims the created and
 * last-updated values at their first space and joins category and subcategory into a title. It
 * also shortens long titles and descriptions and picks the date titles by status. The showStatus
 * flag, set through setShowStatus, decides whether the status text is shown, but an escalated open
 * issue is labelled Escalated in red either way. A missing reference number shows a placeholder
 * string instead.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.constants.StoreAppConstants;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.model.IssueDetails;
import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class IssueListAdapter extends ArrayAdapter<IssueDetails> {
    protected final String TAG = getClass().getSimpleName();
    /**
     * False until setShowStatus is called. getView reads it on every bind, so rows already drawn
     * change only when they are bound again.
     */
    private boolean showStatus;
    private Context context;
    private int layoutResourceId;
    private List<IssueDetails> issueDetailsList;

    public IssueListAdapter(Context context, int layoutResourceId, List<IssueDetails> issueDetailsList) {
        super(context, layoutResourceId, issueDetailsList);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.issueDetailsList = issueDetailsList;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        View view = row;
        IssueDetailsViewHolder holder = null;
        if (view == null) {
            // The context must be an Activity, since it is cast to one to reach its inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResourceId, parent, false);
            holder = new IssueDetailsViewHolder();
            holder.typeAndSubType = (TextView) view.findViewById(R.id.typeAndSubType);
            holder.status = (TextView) view.findViewById(R.id.status);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.createdDateTitle = (TextView) view.findViewById(R.id.created_date_title);
            holder.createdDateValue = (TextView) view.findViewById(R.id.created_date_text);
            holder.lastUpdatedTitle = (TextView) view.findViewById(R.id.last_updated_title);
            holder.lastUpdatedValue = (TextView) view.findViewById(R.id.last_updated_text);
            holder.referenceNumber = (TextView) view.findViewById(R.id.reference_number_body_text);
            view.setTag(holder);
        } else {
            holder = (IssueDetailsViewHolder) view.getTag();
        }

        // A null list or an out-of-range position leaves the row as inflated or as last bound.
        if (issueDetailsList != null && issueDetailsList.size() > position) {
            IssueDetails issueDetails = issueDetailsList.get(position);

            String type = issueDetails.getCategory();
            String subType = issueDetails.getSubCategory();
            String description = issueDetails.getDescription();
            String status = issueDetails.getStatus();
            String createdDateValue = issueDetails.getCreatedDateInIST();
            String lastUpdatedDateValue = issueDetails.getLastUpdatedInIST();
            String referenceNumber = issueDetails.getReferenceNumber();
            String openSince = issueDetails.getOpenSince();
            boolean isEscalated = issueDetails.isEscalated();


            // removing time from date
            if (!StringUtils.isEmpty(createdDateValue)) {
                // Everything from the first space onward is dropped, so a value of the form 'A B'
                // becomes 'A', and a value with no space is kept whole.
                int index = createdDateValue.indexOf(' ');

                if (index >= 0) {
                    createdDateValue = createdDateValue.substring(0, index);
                }

            }

            if (!StringUtils.isEmpty(lastUpdatedDateValue)) {
                int index = lastUpdatedDateValue.indexOf(' ');

                if (index >= 0) {
                    lastUpdatedDateValue = lastUpdatedDateValue.substring(0, index);
                }

            }

            // concatenation of sub category to title.
            if (!StringUtils.isEmpty(subType)) {
                // When a subcategory is present, the title becomes category / subcategory. The
                // category itself must be non-null, because its length is read below in every
                // case.
                type = type.concat(" / ").concat(subType);
            }

            // truncate titles longer than 35 characters, otherwise use the title as it is.
            String newTitle = "";
            if (type.length() > StoreAppConstants.MAX_CHAR_COUNT_FOR_SHORT_TYPE_AND_SUBTYPE) {
                // The cut length is the literal 34, not the constant, so changing the constant
                // moves only the threshold. A shortened title is then 34 characters plus three
                // dots.
                newTitle = type.substring(0, 34).concat("...");
            } else {
                newTitle = type;
            }
            holder.typeAndSubType.setText(newTitle);

            // set status only if its requested to present
            if (showStatus) {
                // Capitalizes only the first letter, so OPEN becomes Open. With showStatus on,
                // status must be non-null and non-empty, or substring throws.
                status = status.substring(0, 1).toUpperCase().concat(status.substring(1).toLowerCase());
                holder.status.setText(status);
                // Resetting to black undoes the red that an escalated issue may have left on a
                // recycled row.
                holder.status.setTextColor(Color.BLACK);
            } else {
                holder.status.setText("");
            }

            // set ESCALATED status
            if (!StringUtils.isEmpty(status) && isEscalated && status.equalsIgnoreCase("OPEN")) {
                holder.status.setText("Escalated");
                holder.status.setTextColor(Color.RED);
            }

            // truncate descriptions longer than 82 characters, otherwise use the description as it is.
            String newDescription = "";
            // Longer descriptions keep exactly MAX_CHAR_COUNT_FOR_SHORT_DESCRIPTION characters
            // followed by three dots. The description must be non-null, as its length is read
            // directly.
            if (description.length() > StoreAppConstants.MAX_CHAR_COUNT_FOR_SHORT_DESCRIPTION) {
                newDescription = description.subSequence(0, StoreAppConstants.MAX_CHAR_COUNT_FOR_SHORT_DESCRIPTION).toString().concat("...");
            } else {
                newDescription = description;
            }
            holder.description.setText(newDescription);

            // OPEN and RESOLVED have their own date titles; any other status gets the created and
            // last-updated titles. For OPEN, the first date slot shows openSince instead of the created date.
            if ("OPEN".equalsIgnoreCase(status)) {
                holder.createdDateTitle.setText(context.getResources().getString(R.string.view_issue_details_open_since));
                holder.createdDateValue.setText(openSince);

                holder.lastUpdatedTitle.setText(context.getResources().getString(R.string.view_issue_details_last_updated));
            } else if ("RESOLVED".equalsIgnoreCase(status)) {
                holder.createdDateTitle.setText(context.getResources().getString(R.string.view_issue_details_created_date));
                holder.createdDateValue.setText(createdDateValue);

                holder.lastUpdatedTitle.setText(context.getResources().getString(R.string.view_issue_details_resolved_date));
            } else {
                holder.createdDateTitle.setText(context.getResources().getString(R.string.view_issue_details_created_date));
                holder.createdDateValue.setText(createdDateValue);

                holder.lastUpdatedTitle.setText(context.getResources().getString(R.string.view_issue_details_last_updated));
            }

            // The value under the second title is always the trimmed last-updated date, including
            // for RESOLVED issues, where the title reads as the resolved date.
            holder.lastUpdatedValue.setText(lastUpdatedDateValue);

            // StringUtils.isEmpty treats null and empty alike, so both get the placeholder text in
            // a custom colour. The other branch resets the colour to black for recycled rows.
            if (StringUtils.isEmpty(referenceNumber)) {
                holder.referenceNumber.setText(context.getResources().getString(R.string.view_issue_details_no_reference_number));
                holder.referenceNumber.setTextColor(Color.rgb(102, 102, 255));
            } else {
                holder.referenceNumber.setText(referenceNumber);
                holder.referenceNumber.setTextColor(Color.BLACK);
            }
        }

        return view;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }
}
