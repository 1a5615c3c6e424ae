/*
 * Reverse-geocodes one map coordinate into an address label and shows it in the owning
 * TLocationActivity. The coordinates are copied from the LatLng when the task is built.
 * onPreExecute clears the activity's selectedItem and cancels the task if there is no geocoder.
 * doInBackground asks the activity to resolve the address. onPostExecute wraps the result in a
 * LocationInfo, stores it as the activity's selectedItem and writes a label to addressView.
 * Results are dropped once cancelTask has run or the activity is finishing.
 */
package com.skt.prod.tmessage.activities.location;

import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;

public final class GeocodeTask
  extends ConfigurableTask
{
  final TLocationActivity activity;
  /**
   * Volatile because cancelTask may run on a different thread from the one that reads the flag in
   * onPostExecute.
   */
  private volatile boolean running = true;
  private final double latitude;
  private final double longitude;

  public GeocodeTask(TLocationActivity activity, LatLng latLng)
  {
    this.activity = activity;
    this.latitude = latLng.latitude;
    this.longitude = latLng.longitude;
  }

  protected final void onPreExecute()
  {
    super.onPreExecute();
    // The activity's selection is cleared even on this cancel path.
    if ((this.activity.geocoder == null) || (!Geocoder.isPresent()))
      cancelTask();
    this.activity.selectedItem = null;
  }

  protected final Object doInBackground(Object[] args)
  {
    // With no network the result is null, which onPostExecute shows as emptyText.
    if (!NetworkHelper.isNetworkAvailable())
      return null;

    return this.activity.reverseGeocode(latitude, longitude);
  }

  protected final void onPostExecute(Object result)
  {
    String address = (String)result;
    super.onPostExecute(address);

    // Built before the guard, so it is discarded when the activity is finishing or the task was
    // cancelled.
    var localLocationInfo = new LocationInfo(this.activity);
    if ((!this.activity.isFinishing()) && (this.running)) {
      if (TextValidator.isBlank(address)) {
        // Only a null result reads the empty text here. A blank but non-null result just becomes empty.
        if (address == null) {
          address = TLocationActivity.emptyText;
        } else {
          address = "";
        }
      }

      localLocationInfo.setMainLocation(address);
      localLocationInfo.setCoordinates(latitude, longitude);
      // The selection is a copy of the local object.
      this.activity.selectedItem = new LocationInfo(this.activity, localLocationInfo);

      // Label order is sub-location, then main location, then raw coordinates. For example, with a
      // blank main location at 37.5, 127.0 the label reads "37.5, 127.0".
      if (TextValidator.isBlank(this.activity.selectedItem.getSubLocation()))
        this.activity.addressView.setText(TextValidator.isBlank(this.activity.selectedItem.mainLocation) ? String.valueOf(this.latitude) + ", " + this.longitude : this.activity.selectedItem.mainLocation);
      else {
        this.activity.addressView.setText(this.activity.selectedItem.getSubLocation());
      }
      this.activity.setLoading(true);
      // Clears the activity's reference to this task, but only when the guard above passed.
      this.activity.reverseTask = null;
    }
  }

  public final void cancelTask() {
    // Cleared before cancel so that a result still delivered afterwards is ignored by
    // onPostExecute.
    this.running = false;
    cancel(true);
  }
}
