/*
 * Runs a place search when the keyboard's Done or Search action is pressed in the search box. It
 * checks the text and the network, hides the keyboard and old suggestions, and switches the
 * activity into its loading state. It then starts AddressSearchResultTask and keeps its handle in
 * searchTask, so sendLocation and onDestroy can cancel it.
 */
package com.skt.prod.tmessage.activities.location;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.AppServices;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final TLocationActivity activity;

    SearchEditorActionListener(TLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (activity.searchInput.getText() == null) {
                return false;
            }
            final String query = activity.searchInput.getText().toString();

            // An empty string stops here silently. Whitespace-only text passes and is rejected
            // below with a toast, after the keyboard is hidden and items are cleared.
            if (query.isEmpty()) {
                return false;
            }

            if (NetworkHelper.isNetworkAvailable() == false) {
                AppToast.showToast(R.string.new_message_location_error_gps_network_body_new, Toast.LENGTH_SHORT);
            } else {
                final InputMethodManager imm = AppServices.INSTANCE
                        .getInputMethodManager();
                imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
                activity.suggestionContainer.setVisibility(View.GONE);
                activity.items.clear();

                if (TextValidator.isBlank(query)) {
                    AppToast.showToast(R.string.contact_empty_message_no_search_text, Toast.LENGTH_SHORT);
                } else {
                    // setLoading(false) hides the address panel and disables the send area until
                    // the task's callbacks call setLoading(true).
                    activity.setLoading(false);

                    double lat = 0;
                    double lng = 0;
                    String sort = "ACCURACY";
                    // With a provider on, results are ranked by distance from the current map
                    // center; otherwise the coordinates stay 0,0 and ranking is by accuracy.
                    if (activity.checkLocationEnabled()) {
                        lat = activity.centerPosition.latitude;
                        lng = activity.centerPosition.longitude;
                        sort = "DISTANCE";
                    }

                    AddressSearchResultTask task = new AddressSearchResultTask(activity
                            , query
                            , lat
                            , lng
                            , sort);
                    activity.searchTask = task.executeSerialOrParallel(false, null);
                }
            }
        }
        // Every path returns false, so the action is never reported as handled.
        return false;
    }
}
