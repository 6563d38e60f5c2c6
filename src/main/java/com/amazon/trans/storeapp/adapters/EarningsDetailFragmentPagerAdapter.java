package com.amazon.trans.storeapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.amazon.trans.storeapp.fragments.EarningsDetailFragment;
import com.amazon.trans.storeapp.service.AdviceType;
import com.amazon.trans.storeapp.service.InvoiceStatus;
import com.amazon.trans.storeapp.service.facade.model.Advice;
import com.amazon.trans.storeapp.service.facade.model.DateRange;

/**
 * This {@link FragmentPagerAdapter} is to show the associated summary to an advice.
 *
 * <p> For show previous advices, page index will always be zero
 */
public class EarningsDetailFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = EarningsDetailFragmentPagerAdapter.class.getSimpleName();

    private final Advice advice;

    private String selectedMonthDateRangeString;
    private DateRange selectedMonthDateRange;

    private boolean isVolumePayoutDraftAdvice;
    private boolean isVolumePayoutHistoricalAdvice;

    /**
     * @param fm                          {@link FragmentManager to be used by the {@link FragmentPagerAdapter}}
     * @param advice                      {@link Advice} to be displayed. Value being used is assumed to be not null, non-empty.
     * @param isVolumePayoutFeatureEnabled <code>true</code> if volume payout is enabled/showing for the provider. Otherwise
     *                                    <code>false</code>.
     * @param monthlyDate                 {@link String} the selected month duration
     * @param monthlyDateDateRange        {@link DateRange} the selected month duration
     * @throws NullPointerException if fm, advice is null.
     */
    public EarningsDetailFragmentPagerAdapter(final FragmentManager fm, final Advice advice, final boolean isVolumePayoutFeatureEnabled,
                                              final String monthlyDate, final DateRange monthlyDateDateRange) {
        // Java requires the super call first, so the FragmentManager reaches the superclass before
        // the null check below can reject it.
        super(fm);

        if (fm == null) {
            throw new NullPointerException("fm");
        } else if (advice == null) {
            throw new NullPointerException("advice");
        } else {
            // The draft flag is true only when the feature is enabled, the advice type is BASE and
            // the invoice status is DRAFT. The constants are on the left, so a null type or status
            // gives false instead of throwing.
            this.isVolumePayoutDraftAdvice = isVolumePayoutFeatureEnabled && AdviceType.BASE.getValue().equals(advice.getAdviceType())
                    && InvoiceStatus.DRAFT.getValue().equals(advice.getInvoiceStatus());
            // The historical flag is set only when the feature is disabled, so the two flags are
            // never both true.
            this.isVolumePayoutHistoricalAdvice = !isVolumePayoutFeatureEnabled && AdviceType.BASE.getValue().equals(advice.getAdviceType());
            this.advice = advice;
            this.selectedMonthDateRangeString = monthlyDate;
            this.selectedMonthDateRange = monthlyDateDateRange;
        }
    }

    /**
     * Get the number of views available.
     *
     * @return count always one
     */
    @Override
    public int getCount() {
        // There is always exactly one page, so getPageTitle and getItem ignore the position.
        return 1;
    }

    /**
     * Get the data to be displayed as the title for the {@link Fragment} <code>position</code> page.
     *
     * @param position will be ignored
     * @return {@link #selectedMonthDateRangeString} the monthly date
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return selectedMonthDateRangeString;
    }

    /**
     * Return the {@link Fragment} associated with a specified position.
     *
     * @param position will be ignored
     * @return {@link EarningsDetailFragment}
     */
    @Override
    public Fragment getItem(final int position) {
        Fragment fragment = EarningsDetailFragment.newInstance(advice, isVolumePayoutDraftAdvice, selectedMonthDateRange, isVolumePayoutHistoricalAdvice);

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
