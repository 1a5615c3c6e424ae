/*
 * Builds a date-and-time chooser. It has four endless ListViews (month, day, hour, minute), a year
 * label with left and right buttons, an AM/PM label and a reminder check box. setTime must run
 * before the user interacts, because it creates the working Calendar and fills the lists that
 * onClick, refreshDays and updateCalendar read. Each column's selection is kept as a circular
 * adapter position. When a column stops scrolling, it snaps to the row nearest its centre, the day
 * list is rebuilt if the month changed, and updateCalendar writes the four values into the
 * Calendar that getSettingTime reads.
 */
package com.skt.prod.tmessage.activities.reservation.picker;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

import java.util.ArrayList;
import java.util.Calendar;

public final class DateTimePicker extends LinearLayout implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private static String emptyString = "";
    private OnDateTimePickerListener listener;
    /**
     * Integer values shown by each column. Month and day lists are 1-based, while hour and minute
     * lists start at 0.
     */
    private final ArrayList monthList = new ArrayList();
    private final ArrayList dayList = new ArrayList();
    private final ArrayList hourList = new ArrayList();
    private final ArrayList minuteList = new ArrayList();
    private DateListAdapter monthAdapter = null;
    private DateListAdapter dayAdapter = null;
    private DateListAdapter hourAdapter = null;
    private DateListAdapter minuteAdapter = null;
    private ListView monthListView = null;
    private ListView dayListView = null;
    private ListView hourListView = null;
    private ListView minuteListView = null;
    /**
     * These hold adapter positions, not calendar values. After setTime they sit near
     * Integer.MAX_VALUE / 2 and are turned into values through getItem or a modulo by the list
     * size.
     */
    private int selectedMonth = 0;
    private int selectedDay = 0;
    private int selectedHour = 0;
    private int selectedMinute = 0;
    /**
     * Lower bound for the year buttons. The constructor replaces the default with the current
     * year, so earlier years can't be picked.
     */
    private int minYear = 1970;
    private final int maxYear = 2036;
    /**
     * Whether a reminder is wanted. setUseReservationRemind and ReminderCheckListener keep it in
     * step with the check box.
     */
    public boolean reserveRemind = false;
    /**
     * Working copy of the time being edited. It is null until setTime, and onClick, refreshDays,
     * updateCalendar and getSettingTime all read it.
     */
    private Calendar calendar = null;
    private final Calendar nowCalendar;
    private View reserveRemindLayout;
    CheckBox reserveRemindCheckBox;
    private View yearLeftButton;
    private View yearRightButton;
    private TextView yearText;
    private TextView ampmText;
    private TextView titleText;

    public void setOnDateTimePickerListener(OnDateTimePickerListener listener) {
        this.listener = listener;
    }

    public DateTimePicker(Context context) {
        super(context);

        nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());

        // The year is read once, at construction, so the lower bound doesn't move while the picker
        // exists.
        minYear = nowCalendar.get(Calendar.YEAR);

        // Inflates into this view itself (attach true), so the findViewById calls below search the
        // picker's own children.
        LayoutInflaterProvider.getLayoutInflater(getContext()).inflate(R.layout.date_time_picker, this, true);

        monthListView = (ListView) findViewById(R.id.listview_month);
        dayListView = (ListView) findViewById(R.id.listview_day);
        hourListView = (ListView) findViewById(R.id.listview_hour);
        minuteListView = (ListView) findViewById(R.id.listview_minute);
        reserveRemindLayout = findViewById(R.id.reserve_remind_layout);
        reserveRemindCheckBox = (CheckBox) findViewById(R.id.reserve_remind_check_box);
        // Starts unchecked because reserveRemind is still false here; setUseReservationRemind
        // later changes both together.
        reserveRemindCheckBox.setChecked(reserveRemind);
        reserveRemindCheckBox.setOnClickListener(new ReminderCheckListener(this));

        yearLeftButton = findViewById(R.id.year_left_btn);
        yearRightButton = findViewById(R.id.year_right_btn);
        yearText = (TextView) findViewById(R.id.year_text);
        ampmText = (TextView) findViewById(R.id.ampm);
        titleText = (TextView) findViewById(R.id.title);

        // The mode codes choose each column's layout and formatting in DateListAdapter.getView.
        monthAdapter = new DateListAdapter(getContext(), 101);
        dayAdapter = new DateListAdapter(getContext(), 102);
        hourAdapter = new DateListAdapter(getContext(), 202);
        minuteAdapter = new DateListAdapter(getContext(), 203);

        monthListView.setAdapter(monthAdapter);
        dayListView.setAdapter(dayAdapter);
        hourListView.setAdapter(hourAdapter);
        minuteListView.setAdapter(minuteAdapter);

        // The picker is the single click and scroll listener for all four lists and tells them
        // apart by view id.
        monthListView.setOnItemClickListener(this);
        dayListView.setOnItemClickListener(this);
        hourListView.setOnItemClickListener(this);
        minuteListView.setOnItemClickListener(this);

        monthListView.setOnScrollListener(this);
        dayListView.setOnScrollListener(this);
        hourListView.setOnScrollListener(this);
        minuteListView.setOnScrollListener(this);

        yearLeftButton.setOnClickListener(this);
        yearRightButton.setOnClickListener(this);
    }

    public void setTime(Calendar serverCalendar) {
        // Cloning means edits made in the picker don't touch the caller's Calendar.
        calendar = (Calendar) serverCalendar.clone();
        yearText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        yearText.setText(String.valueOf(calendar.get(Calendar.YEAR)));

        final int monthValue = serverCalendar.get(Calendar.MONTH);
        final int dayNumber = serverCalendar.get(Calendar.DAY_OF_MONTH);
        // The day list length comes from the given month, for example 29 for February in a leap
        // year.
        final int maxDayOfMonth = serverCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        final int hour = serverCalendar.get(Calendar.HOUR_OF_DAY);
        final int minute = serverCalendar.get(Calendar.MINUTE);

        for (int i = 1; i <= 12; i++) {
            monthList.add(i);
        }

        for (int i = 1; i <= maxDayOfMonth; i++) {
            dayList.add(i);
        }

        for (int i = 0; i <= 23; i++) {
            hourList.add(i);
        }

        for (int i = 0; i < 60; i++) {
            minuteList.add(i);
        }

        // setItems must come before toCircularPosition below, since that divides by each adapter's
        // item count.
        monthAdapter.setItems(monthList);
        dayAdapter.setItems(dayList);
        hourAdapter.setItems(hourList);
        minuteAdapter.setItems(minuteList);

        // Converts calendar fields to list indexes. MONTH is already 0-based, DAY_OF_MONTH is
        // 1-based so it drops by one, and hour and minute equal their index because their lists
        // start at 0.
        selectedMonth = monthValue;
        selectedDay = dayNumber - 1;
        selectedHour = hour;
        selectedMinute = minute;

        updateAmPm(selectedHour);

        monthAdapter.notifyDataSetChanged();
        dayAdapter.notifyDataSetChanged();
        hourAdapter.notifyDataSetChanged();
        minuteAdapter.notifyDataSetChanged();

        // Moves each column to the copy of its value near the middle of the endless list, so the
        // user can scroll far either way. For example, month index 3 with 12 months becomes
        // 1073741823.
        selectListItem(monthListView, monthAdapter.toCircularPosition(selectedMonth));
        selectListItem(dayListView, dayAdapter.toCircularPosition(selectedDay));
        selectListItem(hourListView, hourAdapter.toCircularPosition(selectedHour));
        selectListItem(minuteListView, minuteAdapter.toCircularPosition(selectedMinute));
    }

    public void setTitle(String title) {
        if (titleText != null) titleText.setText(title);
    }

    public void setVisibleUserRemindCheckBox(int vis) {
        if (reserveRemindLayout != null) {
            reserveRemindLayout.setVisibility(vis);
        }
    }


    private void selectListItem(AbsListView lv, int selected) {
        // Records the position both here and in the adapter. setSelection(selected - 1) makes the
        // row before the choice the first visible one, so the choice sits one row down. Lists with
        // other ids are ignored.
        switch (lv.getId()) {
            case R.id.listview_month:
                selectedMonth = selected;
                monthAdapter.selected = selectedMonth;
                monthListView.setSelection(selectedMonth - 1);
                break;
            case R.id.listview_day:
                selectedDay = selected;
                dayAdapter.selected = selectedDay;
                dayListView.setSelection(selectedDay - 1);
                break;
            case R.id.listview_hour:
                selectedHour = selected;
                hourAdapter.selected = selectedHour;
                hourListView.setSelection(selectedHour - 1);
                break;
            case R.id.listview_minute:
                selectedMinute = selected;
                minuteAdapter.selected = selectedMinute;
                minuteListView.setSelection(selectedMinute - 1);
                break;
        }
    }

    // Rebuilds the day list for the selected month and keeps the day within range
    private void refreshDays() {
        // Starts from the current time, then overrides year and month. The day is set to 1 before
        // asking for the month length, so a current day such as the 31st can't roll the calendar
        // into the following month.
        final Calendar calendarTemp = Calendar.getInstance();

        // The old selections are read before dayList is cleared. The modulo folds circular
        // positions: for example, 1073741821 % 12 = 1 gives list value 2 and Calendar.MONTH 1
        // (February).
        final int selectedMonthValue = ((Integer) monthList.get(selectedMonth % monthList
                .size())).intValue() - 1;
        final int selectedDayNumber = ((Integer) dayList.get(selectedDay % dayList.size()))
                .intValue() - 1;

        calendarTemp.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendarTemp.set(Calendar.MONTH, selectedMonthValue);

        calendarTemp.set(Calendar.DAY_OF_MONTH, 1);

        final int mMaxDayOfMonth = calendarTemp.getActualMaximum(Calendar.DAY_OF_MONTH);

        dayList.clear();

        for (int i = 1; i <= mMaxDayOfMonth; i++) {
            dayList.add(i);
        }

        // Clamps the old day to the new month length. A 0-based day of 30 (the 31st) in a 28-day
        // month sets day 28, so dayNumber below is 27.
        if (selectedDayNumber >= mMaxDayOfMonth) {
            calendarTemp.set(Calendar.DAY_OF_MONTH, mMaxDayOfMonth);
        } else {
            calendarTemp.set(Calendar.DAY_OF_MONTH, selectedDayNumber + 1);
        }

        final int dayNumber = calendarTemp.get(Calendar.DAY_OF_MONTH) - 1;

        // setItems refreshes the adapter's itemCount, which may have changed from 31 to 28, before
        // the circular position is computed.
        dayAdapter.setItems(dayList);
        dayAdapter.notifyDataSetChanged();

        selectListItem(dayListView, dayAdapter.toCircularPosition(dayNumber));
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The tapped position is already in circular numbering, so it is stored as is.
        selectListItem((AbsListView) parent, position);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        // While scrolling, tracks the row under the list's vertical middle. This happens only when
        // the list's visible rectangle is at least as tall as its parent.
        final Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);

        final int top = rect.top;
        final int bottom = rect.bottom;

        if (bottom - top >= ((View) view.getParent()).getHeight()) {
            final int lastSelected = view.pointToPosition(0, (bottom - top) / 2);

            // pointToPosition returns -1 when no row lies at that point, and then nothing is
            // updated.
            if (lastSelected != -1) {
                if (view.getId() == R.id.listview_month) {
                    monthAdapter.selected = lastSelected;
                    monthAdapter.notifyDataSetChanged();

                    selectedMonth = lastSelected;
                } else if (view.getId() == R.id.listview_day) {
                    dayAdapter.selected = lastSelected;
                    dayAdapter.notifyDataSetChanged();

                    selectedDay = lastSelected;
                } else if (view.getId() == R.id.listview_hour) {
                    hourAdapter.selected = lastSelected;
                    hourAdapter.notifyDataSetChanged();

                    selectedHour = lastSelected;
                } else if (view.getId() == R.id.listview_minute) {
                    minuteAdapter.selected = lastSelected;
                    minuteAdapter.notifyDataSetChanged();

                    selectedMinute = lastSelected;
                }
            }
        }

    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        int selectedPosition = -1;

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Snap to the child closest to the vertical center
                if (view != null) {
                    int closestToCenterInPixels = Integer.MAX_VALUE;

                    // Each child's distance is measured from the list centre to the child's
                    // midpoint, (top + bottom) / 2. For example, with height 300 and a child
                    // spanning 120 to 180, the distance is 0. The strict < keeps the first child
                    // on ties.
                    final int cachedCenterInPixels = view.getHeight() / 2;
                    final int localVisibleChildrenCount = view.getChildCount();
                    final int firstVisibleItem = view.getFirstVisiblePosition();

                    for (int idx = 0; idx < localVisibleChildrenCount; idx++) {
                        final View cachedView = view.getChildAt(idx);
                        int distanceFromCenter;

                        if (cachedView != null) {
                            final int cachedViewPositionInPixels = cachedView.getTop();
                            distanceFromCenter =
                                    cachedCenterInPixels - (cachedViewPositionInPixels + cachedView
                                            .getBottom()) / 2;
                            distanceFromCenter = Math.abs(distanceFromCenter);

                            if (distanceFromCenter < closestToCenterInPixels) {
                                closestToCenterInPixels = distanceFromCenter;
                                selectedPosition = firstVisibleItem + idx;
                            }
                        }
                    }
                }

                // selectedPosition stays -1 when the view is null or has no children, and then the
                // selection is left unchanged.
                if (selectedPosition >= 0) {
                    selectListItem(view, selectedPosition);
                }

                // Only a month change can alter the number of days, so only then is the day list
                // rebuilt, before updateCalendar reads the day.
                if (view.getId() == R.id.listview_month) {
                    refreshDays();
                }

                // Runs each time a list stops, so the Calendar follows the columns once scrolling
                // ends.
                updateCalendar();
                break;
            // Touch scrolling and flinging change nothing here; the selection settles only when
            // the list goes idle.
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
        }

        // The latest state is copied into all four adapters, whichever list produced it.
        setScrollState(scrollState);
    }

    private void setScrollState(int state) {
        monthAdapter.scrollState = state;
        dayAdapter.scrollState = state;
        hourAdapter.scrollState = state;
        minuteAdapter.scrollState = state;
    }

    public long getSettingTime() {
        // Drops seconds and milliseconds by integer division, e.g. 90500 ms becomes 60000.
        // updateCalendar sets fields only down to the minute, so any remainder comes from the
        // Calendar passed to setTime.
        long setTime = calendar.getTimeInMillis() / (60 * 1000) * (60 * 1000);

        return setTime;
    }

    public void setUseReservationRemind(boolean remind) {
        reserveRemind = remind;
        reserveRemindCheckBox.setChecked(reserveRemind);
    }

    private void updateCalendar() {
        // getItem folds each circular position back onto its list. For example, 1073741823 in the
        // month column gives index 3 and value 4, which becomes Calendar.MONTH 3 below.
        final int selectedMonthValue = (Integer) monthAdapter.getItem(selectedMonth);
        final int selectedDayValue = (Integer) dayAdapter.getItem(selectedDay);
        final int selectedHourValue = (Integer) hourAdapter.getItem(selectedHour);
        final int selectedMinuteValue = (Integer) minuteAdapter.getItem(selectedMinute);

        // The year is kept as it is, since only the year buttons change it.
        calendar.set(calendar.get(Calendar.YEAR), selectedMonthValue - 1, selectedDayValue,
                selectedHourValue, selectedMinuteValue);

        updateAmPm(selectedHourValue);
    }

    private void updateAmPm(int hour) {
        // Hours 12 to 23 count as PM, and 0 to 11 as AM.
        if (hour > 11) {
            ampmText.setText(TApplication.getInstance().getString(R.string.date_time_picker_pm));
        } else {
            ampmText.setText(TApplication.getInstance().getString(R.string.date_time_picker_am));
        }
    }

    @Override
    public final void onClick(View v) {
        // Moves the year one step and clamps it to the range minYear to maxYear; at 2036 the right
        // button leaves it at 2036. Any other view id keeps the year but still runs the refresh
        // below.
        int year = calendar.get(Calendar.YEAR);

        switch (v.getId()) {
            case R.id.year_left_btn:
                year--;
                if (year < minYear) {
                    year = minYear;
                }
                break;
            case R.id.year_right_btn:
                year++;
                if (year > maxYear) {
                    year = maxYear;
                }
                break;
            default:
                break;
        }

        yearText.setText(String.valueOf(year));
        calendar.set(Calendar.YEAR, year);
        // refreshDays runs before updateCalendar. This way a 29 February selection becomes the
        // 28th when moving to a non-leap year, before the Calendar is set.
        refreshDays();
        updateCalendar();
    }
}
