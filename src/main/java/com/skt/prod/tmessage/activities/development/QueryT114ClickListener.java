/*
 * On each click, reads the phone number typed into the T114 info screen and starts a new
 * QueryT114InfoTask with it.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

final class QueryT114ClickListener implements View.OnClickListener
{
    final TDevServerTestGetT114InfoActivity activity;
    
    QueryT114ClickListener(final TDevServerTestGetT114InfoActivity activity) {
        super();
        this.activity = activity;
    }
    
    public final void onClick(final View view) {
        final String string = this.activity.phoneNumberInput.getText().toString();
       // A new task is needed per click because an AsyncTask can run only once. The number goes in
       // through the constructor, not as an execute argument.
       new QueryT114InfoTask(this.activity, string).execute(new String[0]);
    }
}
