/*
 * Interface with no methods; DateTimePicker only stores an instance through its setter.
 */
package com.skt.prod.tmessage.activities.reservation.picker;

public interface OnDateTimePickerListener {
}
