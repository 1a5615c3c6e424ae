/*
 * Handles taps on a delivery card's detail button. When the app is the default SMS app, it
 * disables the button, shows the owner's spinner, starts a delivery status request and records a
 * statistics event. Otherwise it only asks to become the default app.
 */
package com.skt.prod.tmessage.activities.conversations.categoryinfo;

import android.view.View;
import android.widget.TextView;

import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.database.model.DeliveryDataModel;

/**
 * @Description The type Delivery detail click listener.
 */
final class DeliveryDetailClickListener implements View.OnClickListener {
    final MessageDeliveryCategoryInfo owner;
    final TextView button;
    final DeliveryDataModel delivery;

    DeliveryDetailClickListener(MessageDeliveryCategoryInfo o, TextView b, DeliveryDataModel d) {
        owner = o;
        button = b;
        delivery = d;
    }

    @Override
    public final void onClick(View v) {
        if(!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(owner.activity);
        } else {
            // The button is disabled before the request starts so repeated taps cannot start
            // parallel requests. Nothing in these files enables it again; the next bindData sets
            // its state from needsRefresh.
            button.setEnabled(false);

            MessageDeliveryCategoryInfo.showProgress(owner, true);

            new DeliveryRequestCallback(this, delivery).executeSerialOrParallel(false, null);
            StatReporter.getInstance().addEvent("pi.pr", "pi");
        }
    }

}
