/*
 * Binds Notification objects to list rows using a view holder: the first time a row is built its
 * child views are found once and kept in the row's tag, and recycled rows read them back. Each row
 * shows unread state as a visible marker and a bold title, plus an important icon, the title, the
 * body, and a relative time string computed from the notification's timestamp and the current
 * clock.
 */
package com.amazon.trans.storeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.notification.Notification;
import com.amazon.trans.storeapp.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeUtils;

public class NotificationListAdapter extends ArrayAdapter<Notification> {
	
	/**
	 * Created once per adapter and reused for every row's title.
	 */
	Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
	Typeface normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);

	private final Context context;
	int layoutResourceId;
	/**
	 * Rows are read from this list by position.
	 */
	private final ArrayList<Notification> notifications;
	List<Notification> notificationList;

	/**
	 * Initializes the local variables with the given inputs and updates the
	 * data.
	 * 
	 * @param context
	 * @param layoutResourceId
	 * @param notifications
	 */
	public NotificationListAdapter(Context context, int layoutResourceId,
			ArrayList<Notification> notifications) {
		super(context, layoutResourceId, notifications);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.notifications = notifications;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		NotificationHolder holder = null;
		if (convertView == null) {
			// Requires the constructor's context to be an Activity, since it is cast to one to get
			// its inflater.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			rowView = inflater.inflate(layoutResourceId, parent, false);
            holder = new NotificationHolder();
			holder.isUnread = rowView.findViewById(R.id.isUnreadImage);
			holder.title = (TextView) rowView
					.findViewById(R.id.notificationTitle);
			holder.body = (TextView) rowView.findViewById(R.id.notificationBody);
			holder.timestamp = (TextView) rowView.findViewById(R.id.timestamp);

			// Keeps the holder on the row so a recycled row skips the findViewById calls.
			rowView.setTag(holder);
		} else {
	         holder = (NotificationHolder) rowView.getTag();

		}

		final Notification notification = notifications.get(position);

		// Both branches set a state because a recycled row still carries the previous
		// notification's marker visibility and title typeface.
		if (!notification.isUnread()) {
			holder.isUnread.setVisibility(View.INVISIBLE);
		} else {
			holder.isUnread.setVisibility(View.VISIBLE);
		}
		if(notification.isUnread()){
			holder.title.setTypeface(boldTypeface);
		}else{
			holder.title.setTypeface(normalTypeface);
		}
		// Looked up on the row on each call; GONE also removes the icon's space when the
		// notification is not important.
		if(notification.isImportant()) {
			((ImageView)rowView.findViewById(R.id.ImpIcon)).setVisibility(View.VISIBLE);
		} else {
			((ImageView)rowView.findViewById(R.id.ImpIcon)).setVisibility(View.GONE);

		}
		holder.title.setText(notification.getTitle());
		holder.body.setText(notification.getBody());

		long timestamp = notification.getTimestamp();

		// Gets the current time and the timestamp; Joda's DateTimeUtils clock can be fixed, which
		// makes the displayed string repeatable.
		String displayTimeString = Utils
				.getDisplayTimeString(DateTimeUtils.currentTimeMillis(), timestamp);

		holder.timestamp.setText(displayTimeString);

		return rowView;
	}

	/**
	 * Per-row cache of child views, stored as the row's tag.
	 */
	static class NotificationHolder
	{
		View isUnread;
		TextView title;
		TextView body;
		TextView timestamp;
		ImageView imgIcon;
	}
}
