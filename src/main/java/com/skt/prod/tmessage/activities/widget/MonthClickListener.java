/*
 * Handles a tap on the month at monthIndex in the picker: when the picker is clickable it records
 * the selection, reports that month's SplitCode code to the listener, then rebuilds the month
 * views to show it.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;

import com.skt.prod.tmessage.model.SplitCode;

final class MonthClickListener implements View.OnClickListener {
    final HorizontalMonthPickerView pickerView;
    final int monthIndex;

    MonthClickListener(HorizontalMonthPickerView _pickerView, int _monthIndex) {
        this.pickerView = _pickerView;
        this.monthIndex = _monthIndex;
    }

    @Override
    public final void onClick(View v) {
        if (this.pickerView.isClickable()) {
            this.pickerView.selectedIndex = monthIndex;
            if (this.pickerView.pageClickListener != null) {
                this.pickerView.pageClickListener.onMonthSelected(((SplitCode) this.pickerView.items.get(monthIndex)).code);
            }
            this.pickerView.buildMonthViews();
        }
    }
}
