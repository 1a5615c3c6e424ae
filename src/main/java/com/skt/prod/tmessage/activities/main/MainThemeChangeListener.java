/*
 * Rebuilds the main activity's pager pages when the text size setting changes, so they pick up the
 * new size.
 */
package com.skt.prod.tmessage.activities.main;

import com.skt.prod.tmessage.business.theme.TextSizeListener;

final class MainThemeChangeListener implements TextSizeListener
{
    // [BEGIN_FUNC_ATTRIBUTE]
    // [END_FUNC_ATTRIBUTE]

    // [BEGIN_FIELD_ATTRIBUTE]
    // [END_FIELD_ATTRIBUTE]

    // [BEGIN_SYNTHESIZED_ATTRIBUTE]
    final TMainActivity activity;
    // [END_SYNTHESIZED_ATTRIBUTE]

    // [BEGIN_LISTENER_ATTRIBUTE]
    // [END_LISTENER_ATTRIBUTE]

    // [BEGIN_CONSTRUCTOR_ATTRIBUTE]
    MainThemeChangeListener(final TMainActivity activity)
    {
        this.activity = activity;
    }
    // [END_CONSTRUCTOR_ATTRIBUTE]

    // [BEGIN_FUNC_ATTRIBUTE]
    // [END_FUNC_ATTRIBUTE]

    // [BEGIN_OVERRIDE_FUNC_ATTRIBUTE]
    @Override
    public final void onTextSizeChanged()
    {
        // The refresh happens only while the activity is paused, not finishing, not destroyed and
        // holding a pager adapter; a change that arrives while the activity is resumed does
        // nothing here.
        if( activity.isPaused && (activity.pagerAdapter != null) && !activity.isFinishing()
            && !activity.isDestroyed) {
            try{
                // Any exception from the refresh is swallowed, so a failure leaves the old pages
                // in place and does not reach the caller of onTextSizeChanged.
                activity.pagerAdapter.notifyDataSetChanged();
            }
            catch(Exception e){
                // do nothing
            }
        }
    }
    // [END_OVERRIDE_FUNC_ATTRIBUTE]

    // [BEGIN_EVENT_ATTRIBUTE]
    // [END_EVENT_ATTRIBUTE]

    // [BEGIN_PROCESS_RESULT_ATTRIBUTE]
    // [END_PROCESS_RESULT_ATTRIBUTE]

    // [BEGIN_NETWORK_ATTRIBUTE]
    // [END_NETWORK_ATTRIBUTE]

    // [BEGIN_INTERNAL_PROC_ATTRIBUTE]
    // [END_INTERNAL_PROC_ATTRIBUTE]

    // [BEGIN_INTERFACE_CALLBACK_ATTRIBUTE]
    // [END_INTERFACE_CALLBACK_ATTRIBUTE]

}
