package com.amazon.trans.storeapp.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's views. It is stored as that row's tag.
 */
class NotificationListAdapter$NotificationHolder
{
    View isUnread;
    TextView title;
    TextView body;
    TextView timestamp;
    ImageView imgIcon;
}
