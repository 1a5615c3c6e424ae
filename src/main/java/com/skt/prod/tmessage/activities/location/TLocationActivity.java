/*
 * Lets the user pick a place on a web map and returns it to the caller as an image, a description
 * and a share URL. The map page runs in a TWebView; the activity drives it with javascript: URLs,
 * and the page calls back through MapJsInterface. Device fixes, with a timed fallback to fixed
 * default coordinates, move the center, and each new center is reverse-geocoded by GeocodeTask.
 * Keyword search fills items and the suggestion list, and tapping an entry selects it. Helper
 * classes use the package-visible fields directly, and the sending flag freezes center updates
 * once sendLocation starts.
 */
package com.skt.prod.tmessage.activities.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.CommonWebViewClient;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.TWebView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TLocationActivity extends TBaseFragmentActivity implements LocationListener
        , View.OnClickListener, AdapterView.OnItemClickListener {

    static String emptyText = "";

    Button closeSearchButton;
    Button searchIconButton;

    private Button myLocationButton;
    private Button zoomInButton;
    private Button zoomOutButton;

    EditText searchInput;

    TextView addressView;

    View suggestionContainer;
    // 다음 추가 검색 결과 리스트
    ListView suggestionList;

    View resultContainer;
    TextView resultCountView;
    Button listToggleButton;

    private TWebView mapView;

    LocationResultAdapter suggestionAdapter;
    /**
     * At most one reverse-geocode is kept; updateCenter cancels the previous task before starting
     * a new one.
     */
    GeocodeTask reverseTask;
    AsyncTask searchTask;

    Geocoder geocoder;

    /**
     * Holds the last device fix, starting at the default pair. onLocationChanged uses that
     * starting value to recognize the first fix, and the my-location button recenters here.
     */
    private double centerLat = 37.566412;
    private double centerLng = 126.985123;

    /**
     * Set by sendLocation and cleared only when sending cannot go ahead. While it is true,
     * updateCenter and onLocationChanged ignore input, so the map holds still for the capture.
     */
    boolean sending = false;

    private FrameLayout sendLayout;
    private RelativeLayout addressLayout;
    private LinearLayout loadingLayout;

    /**
     * Mirrors the address panel state set by setLoading; the send area does nothing until it is
     * true.
     */
    private boolean addressReady = false;
    /**
     * The map center as this activity knows it; updateCenter stores it rounded to six decimals and
     * compares new centers against it.
     */
    LatLng centerPosition = new LatLng(centerLat, centerLng);
    /**
     * The chosen search result. Sending needs it and its share URL, and CenterChangedRunnable and
     * updateCenter show its name.
     */
    LocationInfo selectedItem = null;
    /**
     * A raw list of LocationInfo search results. onItemClick indexes it with the adapter position,
     * so it must keep the same order as the adapter's rows.
     */
    ArrayList items = new ArrayList();
    private BaseDialog gpsDialog;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location);

        closeSearchButton = (Button) findViewById(R.id.btn_place_search_close);
        searchIconButton = (Button) findViewById(R.id.btn_icon_search);
        myLocationButton = (Button) findViewById(R.id.location_search_mylocation_button);
        zoomInButton = (Button) findViewById(R.id.location_zoom_in_button);
        zoomOutButton = (Button) findViewById(R.id.location_zoom_out_button);
        searchInput = (EditText) findViewById(R.id.location_search_input_edittext);
        addressView = (TextView) findViewById(R.id.location_marker_address);
        suggestionContainer = findViewById(R.id.container_suggestion_view);
        resultContainer = findViewById(R.id.container_result);
        listToggleButton = (Button) findViewById(R.id.btn_list_show);
        suggestionList = (ListView) findViewById(R.id.lv_suggestions);
        resultCountView = (TextView) findViewById(R.id.result_count);
        mapView = (TWebView) findViewById(R.id.daum_map_view);

        suggestionContainer.setOnClickListener(this);
        listToggleButton.setOnClickListener(this);
        suggestionList.setOnItemClickListener(this);

        closeSearchButton.setOnClickListener(this);
        closeSearchButton.setVisibility(View.GONE);
        searchIconButton.setVisibility(View.VISIBLE);
        myLocationButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);

        sendLayout = (FrameLayout) findViewById(R.id.send_location);
        sendLayout.setOnClickListener(this);
        addressLayout = (RelativeLayout) findViewById(R.id.location_address_layout);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        //Initialize the geocoder
        geocoder = new Geocoder(TApplication.getInstance());

        String url = "https://api.map-service.example/tmgg/map/view";

        mapView.getSettings().setJavaScriptEnabled(true);
        mapView.setWebViewClient(new CommonWebViewClient(this));
        // Registered before loadUrl, so the page can call Android.onMapLoaded and
        // onCenterPositionChanged once it runs.
        mapView.addJavascriptInterface(new MapJsInterface(this), "Android");
        mapView.loadUrl(url);

        // The return value is ignored; the call is made for its side effect of centering on the
        // default coordinates when both providers are off.
        checkLocationEnabled();

    }

    @Override
    public final void initHeader(ViewGroup headerLayout) {
        super.initHeader(headerLayout);
        if (headerBar != null) {
            headerBar.setTitle(getString(R.string.new_message_attach_location));
        }
    }

    @Override
    public final void onActionBarItemClick(ActionBarItemStyle itemStyle) {

        if (itemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK) {
            onBackPressed();
        }
    }

    /**
     * true shows the address panel, hides the loading layout, makes the send area clickable and
     * sets addressReady. false hides the address, shows loading and blocks sending; v holds the
     * inverse of the argument.
     */
    void setLoading(boolean isLoading) {
        final boolean v = isLoading == false;

        sendLayout.setClickable(v == false);
        if (v) {
            addressLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            addressReady = false;
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            addressReady = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pending work is stopped before super.onDestroy: the search task, the posted timeout,
        // location updates and any open GPS dialog.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        TApplication.getInstance().getHandler().removeCallbacks(locationTimeoutRunnable);
        toggleLocationUpdates(false);
        if (gpsDialog != null) {
            gpsDialog.dismiss();
            gpsDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_place_search_close:
                suggestionContainer.setVisibility(View.GONE);
                // Clearing the text also fires SearchTextWatcher, which brings back the search
                // icon.
                searchInput.setText("");
                items.clear();

                break;
            case R.id.location_search_mylocation_button:
                LocationManager locationManager = AppServices.INSTANCE.getLocationManager();
                boolean isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (isEnabled) {
                    if (PermissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        toggleLocationUpdates(true);
                        // Uses the last fix, or the default pair if none has arrived yet, with
                        // type 0.
                        moveMapCenter(centerLat, centerLng, 0);
                    } else {
                        // Request code 16 is handled in onRequestPermissionsResult, which starts
                        // updates and the timeout when the permission is granted.
                        PermissionHelper.requestPermissions(TLocationActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 16);
                    }
                } else {
                    // Any earlier dialog is dismissed first, ignoring errors, so only one is held.
                    if (gpsDialog != null) {
                        try {
                            gpsDialog.dismiss();
                        } catch (Exception e) {
                        }

                        gpsDialog = null;
                    }

                    gpsDialog = new BaseDialog(this
                            , R.string.new_message_location_error_gps_title
                            , R.string.new_message_location_error_gps_body_new);
                    gpsDialog.setOkText(R.string.new_message_location_error_gps_setting);
                    // The dialog's OK action opens the system location settings.
                    gpsDialog.listener = new LocationSettingsClickListener(this);
                    gpsDialog.setCancelListener(null);
                    gpsDialog.show();
                }
                break;
            case R.id.location_zoom_in_button:
                mapView.loadUrl("javascript:zoomIn()");
                break;
            case R.id.location_zoom_out_button:
                mapView.loadUrl("javascript:zoomOut()");
                break;
            case R.id.container_suggestion_view:
            case R.id.btn_list_show:
                // Toggles the result list. The adapter is reattached when the list is shown, and
                // it is null until the first successful search.
                if (suggestionList.getVisibility() == View.GONE) {
                    listToggleButton.setSelected(true);
                    suggestionList.setVisibility(View.VISIBLE);
                    suggestionList.setAdapter(suggestionAdapter);
                } else {
                    listToggleButton.setSelected(false);
                    suggestionList.setVisibility(View.GONE);
                }
                break;
            case R.id.send_location: {
                // Works only after the address is ready. Saving the JPEG needs storage permission,
                // requested with code 17, and the callback calls sendLocation when it is granted.
                if(addressReady) {
                    if (PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        sendLocation();
                    } else {
                        PermissionHelper.requestPermissions(TLocationActivity.this , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} , 17);
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (NetworkHelper.isNetworkAvailable() == false) {
            AppToast.showToast(R.string.new_message_location_error_gps_network_body_new, Toast.LENGTH_SHORT);
            return;
        }

        final LocationInfo item = (LocationInfo) adapterView.getItemAtPosition(position);

        // 클릭한 아이템만 선택
        for (int i = 0; i < items.size(); i++) {
            // Only the tapped row stays selected: with three items and position 1, the flags
            // become false, true, false.
            final LocationInfo rec = (LocationInfo) items.get(i);
            rec.selected = i == position;
        }

        // 리스트 선택 반영 처리
        suggestionAdapter.items = items;
        // Invalidating redraws the rows so the new selected flags show.
        suggestionAdapter.notifyDataSetInvalidated();

        suggestionList.setVisibility(View.GONE);
        listToggleButton.setSelected(false);

        selectedItem = (LocationInfo) items.get(position);

        // Type 1 marks a move caused by a list selection, unlike the 0 used for device fixes.
        moveMapCenter(item.latitude, item.longitude, 1);
    }


    /**
     * Skipped while sending. Cancels the location timeout and rounds the position to six decimals.
     * When it matches centerPosition with no geocode pending and an item selected, it just shows
     * that item's name and ends loading; otherwise it stores the position and starts a fresh
     * GeocodeTask. Example: (37.5664121, 126.9851234) becomes (37.566412, 126.985123) before the
     * comparison.
     */
    void updateCenter(LatLng p) {

        if (sending) {
            return;
        }

        // 위치 수신 타임아웃 취소
        TApplication.getInstance().getHandler().removeCallbacks(locationTimeoutRunnable);

        final double newLatitude = roundCoordinate(p.latitude, 37.566412);
        final double newLongitude = roundCoordinate(p.longitude, 126.985123);

        final LatLng newPosition = new LatLng(newLatitude, newLongitude);
        if (newLatitude == centerPosition.latitude
                && newLongitude == centerPosition.longitude
                && reverseTask == null
                && selectedItem != null) {

            if (TextValidator.isBlank(selectedItem.getSubLocation())) {
                addressView.setText(selectedItem.mainLocation);
            } else {
                addressView.setText(selectedItem.getSubLocation());
            }

            setLoading(true);

            return;
        }

        centerPosition = newPosition;
        if (reverseTask != null) {
            reverseTask.cancelTask();
            reverseTask = null;
        }

        reverseTask = new GeocodeTask(this, newPosition);
        reverseTask.executeSerialOrParallel(false, null);

    }

    /**
     * A blocking Geocoder lookup for one result. All address lines from 0 to
     * getMaxAddressLineIndex are joined with spaces, so lines "X Y" and "Z" give "X Y Z". If the
     * text starts with the country name, two resource strings are removed. Returns the trimmed
     * text, "" when there is no result, and null on IOException.
     */
    final String reverseGeocode(double latitude, double longitude) {
        String address = null;
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            String addrStr = "";
            if (addresses != null && addresses.size() > 0) {
                Address addr = addresses.get(0);
                int len = addr.getMaxAddressLineIndex();
                for (int index = 0; index <= len; index++) {
                    addrStr+= (addr.getAddressLine(index) +" ");
                }

                // 국가명으로 시작하면 예외 문자열 제거
                final String nation = addr.getCountryName();
                if (TextValidator.startsWith(addrStr, nation)) {
                    addrStr = addrStr.replace(getString(R.string.location_exception_string), "");
                    addrStr = addrStr.replace(getString(R.string.location_exception_string2), "");
                }
            }

            address = addrStr.trim();

        } catch (IOException e) {
            // address will be null
        }

        return address;
    }


    /**
     * One shared instance, so removeCallbacks with the same reference cancels whichever delay was
     * posted.
     */
    final Runnable locationTimeoutRunnable = new DefaultLocationRunnable(this);


    ///////////////////////////////////////////////////////////////////////////
    // 위치 전송

    private void sendLocation() {
        if (mapView == null) {
            return;
        }

        if (sending) {
            return;
        }

        // sending is raised before the selection check and lowered again if that check fails. A
        // second tap during a send therefore returns at the check above.
        sending = true;

        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }

        if (selectedItem == null || TextValidator.isBlank(selectedItem.buildShareUrl())) {
            sending = false;
            return;
        }

        // The location timeout and updates stop so nothing moves the map before the capture.
        TApplication.getInstance().getHandler().removeCallbacks(locationTimeoutRunnable);
        toggleLocationUpdates(false);

        // 지도 draggable 요청
        mapView.loadUrl("javascript:setDraggable(false)");
        // 마커 제거
        mapView.loadUrl("javascript:removeCurrentPositionMarker()");

        // UI hide
        myLocationButton.setVisibility(View.GONE);
        zoomInButton.setVisibility(View.GONE);
        zoomOutButton.setVisibility(View.GONE);
        sendLayout.setVisibility(View.GONE);
        suggestionContainer.setVisibility(View.GONE);

        // The 200 ms delay lets the hidden controls and the map page's changes be drawn before
        // MapSnapshotRunnable captures the layout. That runnable then either finishes the activity
        // or clears sending.
        TApplication.getInstance().getHandler().postDelayed(captureRunnable, 200);
    }

    private final Runnable captureRunnable = new MapSnapshotRunnable(this);


    // 소수점 6자리로 맞추고, 실패하면 fallback 반환
    static double roundCoordinate(double value, double fallback) {
        // Formats with six decimals and parses the text back. Locale.KOREA gives a '.' separator
        // that parseDouble accepts, and the padding spaces from the width of 10 are ignored.
        // Example: 126.9851234 becomes "126.985123", and 37.5664129 becomes " 37.566413". If
        // formatting or parsing throws, the fallback is returned.
        double result = fallback;

        try {
            final String formatted = String.format(Locale.KOREA, "%10.6f", value);
            result = Double.parseDouble(formatted);
        } catch (Exception e) {

        }

        return result;
    }

    /*--------------------------------------------------------------------------------------*
     * LocationListener Methods/Callbacks
     *--------------------------------------------------------------------------------------*/
    @Override
    public void onLocationChanged(Location location) {

        // Ignored while sending so the captured map stays put.
        if (sending) {
            return;
        }
        // Stop countdown timer
        TApplication.getInstance().getHandler().removeCallbacks(locationTimeoutRunnable);
        // While the fields still hold the default pair, this fix is treated as the first one and
        // the map is moved to it; later fixes only move the marker.
        if (centerLat == 37.566412 && centerLng == 126.985123) {
            moveMapCenter(location.getLatitude(), location.getLongitude(), 0);
        }

        centerLat = location.getLatitude();
        centerLng = location.getLongitude();

        // The coordinates are appended with Double.toString, which always uses '.', so the
        // JavaScript call is well formed in any locale.
        mapView.loadUrl("javascript:markCurrentPosition(" + centerLat + "," + centerLng + ")");

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * GPS registration has its own try, so a failure there still lets the network provider
     * register; both use a 1000 ms interval and a 10 m distance. The outer catch swallows any
     * other error, including one from the network request. Disabling removes every registration
     * for this listener.
     */
    void toggleLocationUpdates(boolean enable) {
        try {
            LocationManager locationManager = AppServices.INSTANCE.getLocationManager();
            if (enable) {
                try {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 1000, 10, this);
                } catch (Exception e) {
                }

                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 1000, 10, this);
            } else {
                locationManager.removeUpdates(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns whether GPS or network location is on. When both are off, it also recenters on the
     * default coordinates via updateCenter, a side effect seen by onCreate, the search listener
     * and AddressSearchResultTask.
     */
    final boolean checkLocationEnabled() {
        boolean isEnabled = true;
        LocationManager locationManager = AppServices.INSTANCE.getLocationManager();

        isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isEnabled == false) {
            // 위치 기능이 꺼져 있으면 기본 값으로 설정
            updateCenter(new LatLng(37.566412, 126.985123));
        }

        return isEnabled;
    }

    /**
     * Asks the page to recenter. type is 0 for device fixes and the my-location button, and 1 for
     * list selections.
     */
    private void moveMapCenter(double latitude, double longitude, int type) {
        mapView.loadUrl("javascript:setCenter(" + latitude + "," + longitude + "," + type + ")");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Collects the denied permissions. If there are none, code 16 starts updates and the same
        // 20000 or 15000 ms timeout as MapLoadedRunnable, and code 17 resumes sendLocation;
        // otherwise a rationale is shown. An empty permissions array leaves the list empty and
        // takes the granted path.
        ArrayList<String> deniedPermissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            int result = grantResults[i];

            if (result == PackageManager.PERMISSION_DENIED) {
                deniedPermissionList.add(perm);
            }
        }

        if (deniedPermissionList.isEmpty()) {
            switch (requestCode) {
                case 16:
                    toggleLocationUpdates(true);
                    if (DeviceProfile.isFoxconn()) {
                        TApplication.getInstance().getHandler().postDelayed(locationTimeoutRunnable, 20000);
                    } else {
                        TApplication.getInstance().getHandler().postDelayed(locationTimeoutRunnable, 15000);
                    }
                    break;
                case 17:
                    sendLocation();
                    break;
                default:
                    break;
            }
        } else {
            PermissionHelper.showPermissionRationale(TLocationActivity.this, deniedPermissionList);
        }
    }
}
