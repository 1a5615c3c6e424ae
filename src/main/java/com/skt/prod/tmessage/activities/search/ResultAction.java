/*
 * Callback for a chosen search result; implementations open a conversation screen from the given
 * activity.
 */
package com.skt.prod.tmessage.activities.search;

import android.app.Activity;

interface ResultAction {
    void open(final Activity activity);
}
