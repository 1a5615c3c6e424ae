/*
 * Handles taps on the picker's reminder check box. It copies the box's checked state into
 * DateTimePicker.reserveRemind, then records a statistics event through StatReporter.
 */
package com.skt.prod.tmessage.activities.reservation.picker;

import android.view.View;

import com.skt.prod.tmessage.business.stat.StatReporter;

final class ReminderCheckListener implements View.OnClickListener {
    final DateTimePicker picker;

    ReminderCheckListener(DateTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(View v) {
        // The box is read after the click has toggled it, so the field matches what the user sees.
        picker.reserveRemind = picker.reserveRemindCheckBox.isChecked();

        StatReporter.getInstance().addEvent(
                "wr.at.rq.rn",
                "md.am"
        );
    }
}
