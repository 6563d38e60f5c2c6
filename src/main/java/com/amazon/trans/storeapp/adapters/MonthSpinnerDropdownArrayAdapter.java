/*
 * Spinner adapter over a list of month labels that binds the label at a position into one layout
 * for the closed spinner and another for its dropdown rows. Both view methods reuse convertView
 * when one is given and inflate only when it is null.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;

import java.util.List;

/**
 * Adapter for a dropdown list of months.
 * 
 */
public class MonthSpinnerDropdownArrayAdapter extends ArrayAdapter<String> {

	/**
	 * Both view methods read labels from this list by position.
	 */
	private List<String> months;

	public MonthSpinnerDropdownArrayAdapter(Context context, List<String> months) {
		super(context, R.layout.month_spinner_item, months);

		// The checks run after super because the super call must come first; a null argument still
		// ends in a NullPointerException named after it.
		if (context == null) {
			throw new NullPointerException("context");
		} else if (months == null) {
			throw new NullPointerException("months");
		} else {
			this.months = months;
		}
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (parent == null) {
			throw new NullPointerException("parent");
		}

		TextView text;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated against parent with attachToRoot false, so the parent's layout params apply
			// while the spinner adds the view itself.
			convertView = inflater.inflate(R.layout.month_spinner_dropdown_item, parent, false);
		}

		text = (TextView) convertView.findViewById(R.id.month_spinner_dropdown_item_text_view);
		text.setText(months.get(position));

		return convertView;
	}

	/**
	 * Face of the closed spinner, with the same label as the dropdown but a different layout and
	 * text view id.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (parent == null) {
			throw new NullPointerException("parent");
		}

		TextView text;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.month_spinner_item, parent, false);
		}

		text = (TextView) convertView.findViewById(R.id.month_spinner_item_text_view);

		text.setText(months.get(position));

		return convertView;
	}
}
