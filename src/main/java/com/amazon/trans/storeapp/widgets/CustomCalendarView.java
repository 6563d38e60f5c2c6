/*
 * Shows a month grid with arrows to move between months, greys out disabled weekdays and past
 * dates, and reports day clicks and month changes to a listener. At construction, styled
 * attributes set the time zone and the peek limits, then the layout is inflated, its 42 day cells
 * are cached in row order, and notifyDataSetChanged records today and shows the current month.
 * Every redraw goes through refreshCalendar, which sets currentCalendar, updates the arrows and
 * title, then relabels each cached cell. Clicks and selectDay map day numbers back to cells
 * through the same Sunday-first offset, and currentMonthIndex counts months from today's month
 * within the two peek limits.
 */
package com.amazon.trans.storeapp.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Android Custom Calendar View
 */
public class CustomCalendarView extends LinearLayout {
    /**
     * Default peek limits when no attribute is given; with Integer.MAX_VALUE the arrow checks do
     * not stop navigation in practice, and 0 minus this value still fits in an int.
     */
    public static final int INF_NEXT_MONTHS_PEEK = Integer.MAX_VALUE;
    public static final int INF_PREV_MONTHS_PEEK = Integer.MAX_VALUE;
    /**
     * Mid day of month to ensure that any adding or substituting of months will result in the correct month
     */
    private static final int MID_DAY_OF_MONTH = 15;
    /**
     * Root returned by inflating with attachToRoot true, which is this view itself; every
     * findViewById lookup goes through it.
     */
    private View completeView;
    /**
     * Date whose month is displayed; set by refreshCalendar and read for the title, the cell
     * layout, day clicks and getSelectedMonth/getSelectedYear.
     */
    Calendar currentCalendar;
    /**
     * Offset in months from today's month; reset to 0 by notifyDataSetChanged and changed only by
     * the arrow listeners.
     */
    int currentMonthIndex;
    CustomCalendarListener customCalendarListener;
    /**
     * Calendar.DAY_OF_WEEK values (1 Sunday to 7 Saturday) whose days are drawn grey and ignore
     * clicks.
     */
    private Set<Integer> disabledDaysOfWeek;
    /**
     * This list caches the day views of month for performance
     */
    private List<View> indexedDayViews;
    /**
     * Bounds on currentMonthIndex: it may go up to maxAllowableNextMonthsPeek and down to minus
     * maxAllowablePrevMonthsPeek.
     */
    int maxAllowableNextMonthsPeek;
    int maxAllowablePrevMonthsPeek;
    /**
     * Time zone ID used to compute today and each navigated month; falls back to the device
     * default zone's ID.
     */
    String timeZone;
    /**
     * 1~31
     */
    private int todayDay;
    /**
     * 0~11
     */
    private int todayMonth;
    /**
     * e.g: 2009
     */
    private int todayYear;
    /**
     * Listener for everything inside month days container
     */
    private OnClickListener onDayOfMonthClickListener = new OnClickListener() {
        public void onClick(View current) {
            // Cells outside the month have empty text and are ignored; others hold the day number,
            // which is parsed back and set on a copy so currentCalendar keeps its own day.
            TextView textView = (TextView)current.findViewById(R.id.day_text);
            if (!"".equals(textView.getText())) {
                Calendar currentCalendarChild = (Calendar)currentCalendar.clone();
                int currentDay = Integer.valueOf(textView.getText().toString()).intValue();
                currentCalendarChild.set(Calendar.DAY_OF_MONTH, currentDay);
                // Disabled weekdays and past dates produce no callback.
                if (isDayDisabled(currentCalendarChild.get(Calendar.DAY_OF_WEEK), currentCalendarChild.get(Calendar.DAY_OF_MONTH), currentCalendarChild
                    .get(Calendar.MONTH), currentCalendarChild.get(Calendar.YEAR))) {
                    return;
                }
                if (customCalendarListener != null) {
                    // Calendar.MONTH is 0-based, so 1 is added to report months as 1~12.
                    customCalendarListener.onDateClicked(currentCalendarChild.get(Calendar.DAY_OF_MONTH), currentCalendarChild
                        .get(Calendar.MONTH) + 1, currentCalendarChild.get(Calendar.YEAR));
                    return;
                }
            }
        }
    };
    /**
     * Decrements currentMonthIndex and calls refreshCalendar for each arrow click
     */
    private OnClickListener onPreviousMonthButtonClickListener = new OnClickListener() {
        public void onClick(View v) {
            // With the default limit the bound is minus Integer.MAX_VALUE; once reached, the arrow
            // is also hidden by refreshPreviousMonthButton.
            if (currentMonthIndex > 0 - maxAllowablePrevMonthsPeek) {
                currentMonthIndex--;
                // Rebuilt from today rather than stepped from the previous value, so the shown
                // month is always today's month plus currentMonthIndex.
                currentCalendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
                currentCalendar.set(Calendar.DAY_OF_MONTH, MID_DAY_OF_MONTH);
                currentCalendar.add(Calendar.MONTH, currentMonthIndex);
                refreshCalendar(currentCalendar);
                if (customCalendarListener != null) {
                    customCalendarListener.onMonthChanged(currentCalendar.get(Calendar.MONTH) + 1, currentCalendar.get(Calendar.YEAR));
                }
            }
        }
    };
    /**
     * Increments currentMonthIndex and calls refreshCalendar for each arrow click
     */
    private OnClickListener onNextMonthButtonClickListener = new OnClickListener() {
        public void onClick(View v) {
            // Same scheme as the previous arrow, bounded above by maxAllowableNextMonthsPeek.
            if (currentMonthIndex < maxAllowableNextMonthsPeek) {
                currentMonthIndex++;
                currentCalendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
                currentCalendar.set(Calendar.DAY_OF_MONTH, MID_DAY_OF_MONTH);
                currentCalendar.add(Calendar.MONTH, currentMonthIndex);
                refreshCalendar(currentCalendar);
                if (customCalendarListener != null) {
                    customCalendarListener.onMonthChanged(currentCalendar.get(Calendar.MONTH) + 1, currentCalendar.get(Calendar.YEAR));
                }
            }
        }
    };

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    /**
     * Attributes must be read before init, because notifyDataSetChanged inside init needs timeZone
     * and the peek limits to draw the arrows.
     */
    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttributes(attrs);
        init();
    }

    /**
     * Caches the 6x7 grid of day views of the month container.
     */
    private void buildDayViewCache() {
        // Cell index is row * 7 + column, so index 0 is the first row's first column;
        // refreshDaysInCalendar and getDayViewFromDay both rely on this order, and the container
        // needs at least 6 rows of 7 children.
        indexedDayViews = new ArrayList<View>();
        ViewGroup monthContainer = (ViewGroup)completeView.findViewById(R.id.month_days_container);
        for (int i = 0; i < 6; i++) {
            ViewGroup row = (ViewGroup)monthContainer.getChildAt(i);
            for (int j = 0; j < 7; j++) {
                View dayView = row.getChildAt(j);
                indexedDayViews.add(dayView);
            }
        }
    }

    private void getAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomCalendarView, 0, 0);
        // Index 0 is read as the time zone ID, 1 and 2 as the previous and next peek limits.
        timeZone = a.getString(0);
        if (TextUtils.isEmpty(timeZone)) {
            timeZone = Calendar.getInstance().getTimeZone().getID();
        }
        maxAllowablePrevMonthsPeek = a.getInt(1, INF_PREV_MONTHS_PEEK);
        maxAllowableNextMonthsPeek = a.getInt(2, INF_NEXT_MONTHS_PEEK);
        a.recycle();
    }

    private Calendar getCurrentMonthStart() {
        // Cloned so moving to day 1 does not change the displayed calendar.
        Calendar firstDayInCurrentMonth = (Calendar)currentCalendar.clone();
        firstDayInCurrentMonth.set(Calendar.DAY_OF_MONTH, 1);
        return firstDayInCurrentMonth;
    }

    /**
     * Returns the appropriate day view for the corresponding day of month
     */
    private View getDayViewFromDay(int day) {
        Calendar currentMonthStart = getCurrentMonthStart();
        int firstDayOfWeek = currentMonthStart.get(Calendar.DAY_OF_WEEK);
        // Day 1 lands in the column of its weekday; e.g. a month starting on Wednesday
        // (DAY_OF_WEEK 4) gives factor 3, so day 1 is cell 3 and day 10 is cell 12.
        int adjustmentFactor = firstDayOfWeek - 1;
        return indexedDayViews.get(day + adjustmentFactor - 1);
    }

    /**
     * Load control xml layout
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        completeView = inflater.inflate(R.layout.custom_calendar_layout, this, true);
        disabledDaysOfWeek = new HashSet<Integer>();
        buildDayViewCache();
        notifyDataSetChanged();
    }

    /**
     * month is 0-based here, as returned by Calendar.MONTH.
     */
    final boolean isDayDisabled(int dayOfWeek, int day, int month, int year) {
        return disabledDaysOfWeek.contains(dayOfWeek) || (isItBeforeToday(day, month, year));
    }

    private boolean isItBeforeToday(int day, int month, int year) {
        // Compares year, then month, then day; only a strictly earlier date stays true, so today
        // is enabled. E.g. with today 10 March, 9 March gives true and 10 March gives false.
        boolean isBefore = true;
        if (year >= todayYear) {
            if (year > todayYear) {
                isBefore = false;
            } else if (month >= todayMonth) {
                if (month > todayMonth) {
                    isBefore = false;
                } else if (day >= todayDay) {
                    if (day > todayDay) {
                        isBefore = false;
                    } else {
                        isBefore = false;
                    }
                }
            }
        }
        return isBefore;
    }

    private boolean isItToday(int day, int month, int year) {
        return (todayDay == day) && (todayMonth == month) && (todayYear == year);
    }

    /**
     * Shows the month of the given date and redraws the title and the day views.
     */
    final void refreshCalendar(Calendar currentDate) {
        currentCalendar = currentDate;
        refreshMonthYearTitle();
        refreshDaysInCalendar();
    }

    /**
     * The today colour is applied after the grey/black choice, so it takes precedence; resetting
     * the background clears any highlight left by selectDay on a previous month.
     */
    private void refreshDayView(int index, String text, boolean disabled, boolean today) {
        View item = indexedDayViews.get(index);
        TextView textView = (TextView)item.findViewById(R.id.day_text);
        if (disabled) {
            textView.setTextColor(getResources().getColor(R.color.text_grey));
        } else {
            textView.setTextColor(getResources().getColor(R.color.black));
        }
        if (today) {
            textView.setTextColor(getResources().getColor(R.color.today_color));
        }
        textView.setText(text);
        textView.setOnClickListener(onDayOfMonthClickListener);
        item.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void refreshDaysInCalendar() {
        Calendar calendar = getCurrentMonthStart();
        int maxDaysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int currentDayOfWeek = firstDayOfWeek;
        // Cells before day 1 are blanked; e.g. a month starting on Sunday (1) blanks none, one
        // starting on Saturday (7) blanks cells 0 to 5.
        for (int i = 1; i < firstDayOfWeek; i++) {
            refreshDayView(i - 1, "", false, false);
        }
        // Cell i - 1 receives day i - firstDayOfWeek + 1; e.g. a 31-day month starting on Saturday
        // fills cells 6 to 36.
        for (int i = firstDayOfWeek; i < maxDaysOfMonth + firstDayOfWeek; i++) {
            int currentDay = i - firstDayOfWeek + 1;
            refreshDayView(i - 1, "" + currentDay, isDayDisabled(currentDayOfWeek, currentDay, month, year), isItToday(currentDay, month, year));
            // day of week cycles 1 (Sunday) .. 7 (Saturday)
            currentDayOfWeek = currentDayOfWeek % 7 + 1;
        }
        // Remaining cells up to 42 are blanked; in the example above, cells 37 to 41.
        for (int i = maxDaysOfMonth + firstDayOfWeek; i <= 42; i++) {
            refreshDayView(i - 1, "", false, false);
        }
    }

    private void refreshMonthYearTitle() {
        refreshPreviousMonthButton();
        refreshNextMonthButton();
        // Month names come from the configured locale and are indexed by the 0-based
        // Calendar.MONTH.
        DateFormatSymbols dfs = new DateFormatSymbols(getResources().getConfiguration().locale);
        String[] months = dfs.getMonths();
        String month = months[currentCalendar.get(Calendar.MONTH)];
        int year = currentCalendar.get(Calendar.YEAR);
        TextView title = (TextView)completeView.findViewById(R.id.month_year_title);
        title.setText(month + " " + year);
    }

    private void refreshNextMonthButton() {
        ImageView nextArrow = (ImageView)completeView.findViewById(R.id.next_arrow);
        // At the limit the arrow is hidden and its listener removed, so no further clicks can pass
        // the bound.
        if (currentMonthIndex >= maxAllowableNextMonthsPeek) {
            nextArrow.setVisibility(View.GONE);
            nextArrow.setOnClickListener(null);
        } else {
            nextArrow.setVisibility(View.VISIBLE);
            nextArrow.setOnClickListener(onNextMonthButtonClickListener);
        }
    }

    private void refreshPreviousMonthButton() {
        ImageView prevArrow = (ImageView)completeView.findViewById(R.id.prev_arrow);
        if (currentMonthIndex <= 0 - maxAllowablePrevMonthsPeek) {
            prevArrow.setVisibility(View.GONE);
            prevArrow.setOnClickListener(null);
        } else {
            prevArrow.setVisibility(View.VISIBLE);
            prevArrow.setOnClickListener(onPreviousMonthButtonClickListener);
        }
    }

    private void setDayBackgroundColor(int day, int month, int year, int color) {
        // month is given as 1~12 and compared against the 0-based displayed month; days of other
        // months are ignored.
        if (currentCalendar.get(Calendar.MONTH) == month - 1 && currentCalendar.get(Calendar.YEAR) == year) {
            View dayView = getDayViewFromDay(day);
            dayView.setBackgroundColor(color);
        }
    }

    public int getSelectedMonth() {
        return currentCalendar.get(Calendar.MONTH) + 1;
    }

    public int getSelectedYear() {
        return currentCalendar.get(Calendar.YEAR);
    }

    public void notifyDataSetChanged() {
        // Jumps back to today's month and re-reads today, so past-day greying follows the current
        // date.
        currentMonthIndex = 0;
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        todayDay = today.get(Calendar.DAY_OF_MONTH);
        todayMonth = today.get(Calendar.MONTH);
        todayYear = today.get(Calendar.YEAR);
        refreshCalendar(today);
    }

    /**
     * Highlights the given day if it belongs to the displayed month.
     *
     * @param month month of year, 1~12
     */
    public void selectDay(int day, int month, int year) {
        int selectedDayColor = getResources().getColor(R.color.selected_day_color);
        setDayBackgroundColor(day, month, year, selectedDayColor);
    }

    public void setCustomCalendarListener(CustomCalendarListener customCalendarListener) {
        this.customCalendarListener = customCalendarListener;
    }

    /**
     * @param disabledDaysOfWeek days of week to disable, use Calendar.SUNDAY, Calendar.MONDAY, etc for best results.
     */
    public void setDisabledDaysOfWeek(Set<Integer> disabledDaysOfWeek) {
        // Adds to the existing set rather than replacing it; cells are not redrawn until
        // refreshCalendar runs, e.g. through notifyDataSetChanged.
        if (null != disabledDaysOfWeek) {
            for (Integer integer : disabledDaysOfWeek) {
                this.disabledDaysOfWeek.add(integer);
            }
        }
    }

    /**
     * Takes effect on arrow clicks at once; the arrow visibility is updated on the next refresh.
     */
    public void setMaxAllowableNextMonthsPeek(int maxAllowableNextMonthsPeek) {
        this.maxAllowableNextMonthsPeek = maxAllowableNextMonthsPeek;
    }

    public void setMaxAllowablePrevMonthsPeek(int maxAllowablePrevMonthsPeek) {
        this.maxAllowablePrevMonthsPeek = maxAllowablePrevMonthsPeek;
    }

    /**
     * Used on the next notifyDataSetChanged or arrow click; the displayed month is not recomputed
     * here.
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Resets the background of the given day to transparent if it belongs to the displayed month.
     *
     * @param month month of year, 1~12
     */
    public void unSelectDay(int day, int month, int year) {
        int transparent = (getResources().getColor(R.color.transparent));
        setDayBackgroundColor(day, month, year, transparent);
    }

    /**
     * Callbacks of the calendar; months are passed as 1~12.
     */
    public interface CustomCalendarListener {
        void onDateClicked(int day, int month, int year);

        void onMonthChanged(int month, int year);
    }
}
