package com.amazon.trans.storeapp.service.alexandria.model;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of the document upload list. Each kind of item inflates its own view; items are parcelled
 * to keep the list across activity recreation.
 */
public abstract class DocumentListItem implements Parcelable {

    /**
     * Returns a new view for this item at the given list position.
     */
    public abstract View getView(Context context, ViewGroup viewGroup, int position);
}
