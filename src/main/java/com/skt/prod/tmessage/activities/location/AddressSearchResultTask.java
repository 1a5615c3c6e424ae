/*
 * Turns a place-search response into LocationInfo rows and shows them in the location screen's
 * suggestion list. SearchEditorActionListener builds and runs this task. On success it parses the
 * body, fills a missing main address by reverse geocoding, and replaces the activity's items and
 * adapter; on failure it only shows a toast. Both paths end with setLoading(true), which brings
 * the address panel back and makes the send area clickable again after the search turned it off.
 */
package com.skt.prod.tmessage.activities.location;

import android.view.View;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.model.GeoLocation;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.request.map.PlaceSearch;

import java.util.ArrayList;

final class AddressSearchResultTask extends PlaceSearch {
    final TLocationActivity activity;

    AddressSearchResultTask(final TLocationActivity activity, String query, double cx, double cy, String sort) {
        super(query, cx, cy, sort);
        this.activity = activity;
    }

    @Override
    public final void onSuccess(ApiResult apiResult) {
        // checkLocationEnabled also recenters the activity on the default coordinates when both
        // providers are off, so calling it here can start a reverse-geocode.
        ArrayList<GeoLocation> recs = PlaceSearch.parsePlaceList(apiResult.body, activity.checkLocationEnabled());
        ArrayList<LocationInfo> list = new ArrayList<>();
        for (GeoLocation rec : recs) {
            LocationInfo item = new LocationInfo(activity);
            final String name = rec.name;
            item.subLocation = TextValidator.isBlank(name) ? "" : name.trim();

            // A title is kept only when it has more than two space-separated parts. For example,
            // "A B C" splits into 3 and is kept, while "A B" splits into 2 and is replaced by the
            // reverse-geocoded address, which is null if the geocoder threw.
            if (rec.title != null && rec.title.split(" ").length > 2) {
                item.setMainLocation(rec.title);
            } else {
                item.setMainLocation(activity.reverseGeocode(rec.latitude, rec.longitude));
            }

            if (rec.category != null && rec.category.split(" ").length > 2) {
                item.loadAddress = rec.category;
            } else {
                item.loadAddress = "";
            }

            item.distanceText = rec.phone;
            // Coordinates are cut to six decimals so they match centers rounded the same way in
            // updateCenter and CenterChangedRunnable.
            item.setCoordinates(TLocationActivity.roundCoordinate(rec.latitude, 37.566412), TLocationActivity.roundCoordinate(rec.longitude, 126.985123));
            list.add(item);
        }

        // The old results are emptied before the new list is assigned, so an empty response leaves
        // the screen with no items.
        activity.items.clear();

        if (list.size() > 0) {
            activity.items = list;
            if (activity.items.size() > 0) {
                activity.resultCountView.setText(String.format(activity.getString(R.string.location_search_result_count), activity.items.size()));
                activity.suggestionContainer.setVisibility(View.VISIBLE);
                activity.resultContainer.setVisibility(View.VISIBLE);

                activity.getBaseContext();
                activity.suggestionAdapter = new LocationResultAdapter(activity, activity.items);
                activity.suggestionList.setAdapter(activity.suggestionAdapter);
                activity.suggestionList.setVisibility(View.VISIBLE);
                activity.listToggleButton.setSelected(true);
            }
        } else {
            AppToast.showToast(R.string.location_no_search_list, Toast.LENGTH_SHORT);
        }

        activity.setLoading(true);
    }

    @Override
    public final void onFailure(ApiResult apiResult) {
        AppToast.showToast(R.string.check_network_reachability, Toast.LENGTH_LONG);
        activity.setLoading(true);
    }
}
