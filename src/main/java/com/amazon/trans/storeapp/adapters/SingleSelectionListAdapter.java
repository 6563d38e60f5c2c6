/*
 * Shows a list where at most one row can be checked, tracked as a single selectedIndex where -1
 * means nothing is selected. Tapping a row's checkbox moves the selection to that row or clears it
 * if the row was already selected. It then calls notifyDataSetChanged so every visible row rebinds
 * and shows the new state. Callers read the result through hasItemSelected and
 * getSelectedItemCode.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;

import java.util.List;

public class SingleSelectionListAdapter extends BaseAdapter {

	private final Context context;

	private final List<SelectionItem> itemList;

	private static final int NO_SELECTION = -1;

	/**
	 * Index into itemList of the checked row, or NO_SELECTION; the starting value comes from the
	 * constructor.
	 */
	int selectedIndex;

	OnSelectCallBack onSelectCallback;

	public SingleSelectionListAdapter(Context context,
			List<SelectionItem> itemList, int selectedIndex,
			OnSelectCallBack onSelectCallback) {
		this.context = context;
		this.itemList = itemList;
		this.selectedIndex = selectedIndex;
		this.onSelectCallback = onSelectCallback;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return itemList.get(position).hashCode();
	}

	/**
	 * Call only after hasItemSelected returns true: with NO_SELECTION the lookup becomes
	 * itemList.get(-1) and throws.
	 */
	public String getSelectedItemCode() {
		return itemList.get(selectedIndex).getItemCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(
					R.layout.listitem_single_selection, null);
		}

		final SelectionItem beanData = itemList.get(position);

		TextView textview;
		CheckBox checkBox;

		textview = (TextView) rowView
				.findViewById(R.id.listItem_singleSelection_textview);
		checkBox = (CheckBox) rowView
				.findViewById(R.id.listItem_singleSelection_checkBox);

		textview.setText(beanData.getDesc());
		// Both branches are needed because recycled rows carry the checked state of whatever row
		// they last showed.
		if (selectedIndex == position) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}

		// toggles the selection of this row
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Example: with row 2 selected, tapping row 5 sets selectedIndex to 5; tapping row
				// 5 again sets it to -1.
				if (selectedIndex != position) { // checking if the current item
													// is not selected
					selectedIndex = position;
				} else {
					selectedIndex = NO_SELECTION;
				}
				// Rebinding every row is what unchecks the previously selected checkbox, since
				// only the tapped row's listener runs.
				notifyDataSetChanged();
			}
		});

		return rowView;
	}

	public boolean hasItemSelected() {
		return (selectedIndex != NO_SELECTION);
	}

	/**
	 * Pairs a code, returned to callers as the selection result, with the description text shown
	 * in the row.
	 */
	public static class SelectionItem {
		private String itemCode;

		private String desc;

		public SelectionItem(String itemCode, String desc) {
			this.itemCode = itemCode;
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}

		public String getItemCode() {
			return itemCode;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public void setItemCode(String itemCode) {
			this.itemCode = itemCode;
		}

	}

	public interface OnSelectCallBack {

	}
}
