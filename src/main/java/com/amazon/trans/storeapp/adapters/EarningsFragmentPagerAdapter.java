package com.amazon.trans.storeapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.fragments.EarningsFragment;
import com.amazon.trans.storeapp.service.facade.model.PaymentAdvice;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * This {@link FragmentPagerAdapter} is to show the associated summary to an advice.
 * 
 * <p> With the help of {@link EarningsFragment}, an instance of {@link EarningsFragment} will be shown as requested.
 * 
 */
public class EarningsFragmentPagerAdapter extends FragmentPagerAdapter {

	private static final String TAG = EarningsFragmentPagerAdapter.class.getSimpleName();

	private final List<PaymentAdvice> paymentAdvice;

	/**
	 * @param fm
	 *            {@link FragmentManager to be used by the {@link FragmentPagerAdapter}}
	 * @param paymentAdvices
	 *            {@link List<PaymentAdvice>} to be displayed. Value being used is assumed to be not null, non-empty.
	 * @throws NullPointerException
	 *             if either fm or paymentAdvices is null.
	 */
	public EarningsFragmentPagerAdapter(final FragmentManager fm, final List<PaymentAdvice> paymentAdvices) {
		// Java requires the super call first, so the FragmentManager reaches the superclass before
		// the null check below can reject it.
		super(fm);

		if (fm == null) {
			throw new NullPointerException("fm");
		} else if (paymentAdvices == null) {
			throw new NullPointerException("paymentAdvices");
		} else {
			// The list is kept by reference, so the page count follows later changes to it.
			this.paymentAdvice = paymentAdvices;
		}
	}

	/**
	 * Get the number of views available.
	 * 
	 * @return count
	 */
	@Override
	public int getCount() {
		return paymentAdvice.size();
	}

	/**
	 * Get the data to be displayed as the title for the {@link Fragment} <code>position</code> page.
	 * 
	 * @param position
	 *            index for which the page title has to be generated. Should be within the bounds of {@link #paymentAdvice}.
	 * @return {@link String} Date range the {@link PaymentAdvice} is spread over.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		String rawDateRangeString;
		String result;

		// Both formats come from string resources and use the default locale, so each title
		// depends on the device language.
		SimpleDateFormat requiredSimpleDateFormat = new SimpleDateFormat(ResUtils.getString(R.string.fragment_earnings_header_format));
		SimpleDateFormat inputSimpleDateFormat = new SimpleDateFormat(
				ResUtils.getString(R.string.fragment_earnings_tl_summary_date_format_input));

		try {
			String startDateString = requiredSimpleDateFormat.format(inputSimpleDateFormat.parse(paymentAdvice.get(position).getStartDate()));
			String endDateString = requiredSimpleDateFormat.format(inputSimpleDateFormat.parse(paymentAdvice.get(position).getEndDate()));

			rawDateRangeString = ResUtils.getString(R.string.earnings_date_range);

			// The range template gets the start date first and the end date second.
			result = String.format(rawDateRangeString, startDateString, endDateString);
		} catch (ParseException e) {
			// If either date fails to parse, the whole title becomes the invalid-date text and no
			// exception is thrown.
			result = ResUtils.getString(R.string.invalid_date_error_string);

			LogUtils.e(TAG, "Got exception while parsing date:+" + e.getLocalizedMessage());
		}

		return result;
	}

	/**
	 * Return the {@link Fragment} associated with a specified position.
	 * 
	 * @param position
	 *            index of the page. Should be with the bounds of {@link #paymentAdvice}
	 * @return {@link EarningsFragment}
	 * @throws IndexOutOfBoundsException
	 *             if <code>position</code> is not with the bounds of {@link #paymentAdvice}.
	 */
	@Override
	public Fragment getItem(final int position) {
		boolean isZeroIndexedAdvice;
		Fragment fragment;

		// Only the last position gets true, for example position 2 when there are 3 advices. An
		// empty list gives -1, which no position matches.
		isZeroIndexedAdvice = (position == paymentAdvice.size() - 1);

		fragment = EarningsFragment.newInstance(paymentAdvice.get(position), isZeroIndexedAdvice);

		return fragment;
	}

	/**
	 * POSITION_NONE makes the ViewPager treat every current page as removed on
	 * notifyDataSetChanged and instantiate it again.
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
}
