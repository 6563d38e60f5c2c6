/*
 * Opens PackageDetailsActivity for a tapped package row in an ExpandablePackageListFragment, which
 * registers this listener in refreshViews.
 */
package com.amazon.trans.storeapp.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.amazon.trans.storeapp.activities.PackageDetailsActivity;

class ChildClickListener implements ExpandableListView.OnChildClickListener{

    final ExpandablePackageListFragment _fragment;

    ChildClickListener(final ExpandablePackageListFragment fragment) {
        this._fragment = fragment;
    }

    @Override
    public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition,
                                final long id) {
        Intent childClickIntent = new Intent(this._fragment.getParentActivity(), PackageDetailsActivity.class);
        // The adapter's child item at the tapped position is turned into a string with toString()
        // and sent as the trackingId extra.
        childClickIntent.putExtra("trackingId",parent.getExpandableListAdapter().getChild(groupPosition, childPosition).toString());
        this._fragment.startActivity(childClickIntent);
        // Returning true marks the click as handled.
        return true;
    }
}
