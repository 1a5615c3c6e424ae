/*
 * Holds one place: its display strings, coordinates, map marker, selection flag and distance text.
 * It also builds a shareable map link for that place. The copy constructor copies every data
 * field, and the copy shares the same marker object as the source. The link takes the form base
 * URL + label + ",lat,lng". The label is the sub-location, or the shared_location string when the
 * sub-location is blank. Only the part after the last '/' is percent-encoded.
 */
package com.skt.prod.tmessage.activities.location;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class LocationInfo
{
  final TLocationActivity activity;
  final String mapBaseUrl;
  String placeName;
  com.google.android.gms.maps.model.Marker marker;
  boolean selected;
  String distanceText;
  String mainLocation;
  String loadAddress;
  String region;
  String subLocation;
  double latitude;
  double longitude;

  LocationInfo(TLocationActivity activity)
  {
    this.activity = activity;
    this.mapBaseUrl = "http://map.daum.net/link/map/";
    this.placeName = null;
    this.marker = null;
    this.selected = false;
    this.distanceText = null;
  }

  public LocationInfo(TLocationActivity activity, LocationInfo source)
  {
    this.activity = activity;
    this.mapBaseUrl = "http://map.daum.net/link/map/";
    this.placeName = null;
    this.marker = null;
    this.selected = false;
    this.distanceText = null;
    this.mainLocation = source.mainLocation;
    this.loadAddress = source.loadAddress;
    this.region = source.region;
    this.subLocation = source.subLocation;
    this.latitude = source.latitude;
    this.longitude = source.longitude;
    this.placeName = source.placeName;
    // Only the reference is copied, so both objects point to one marker.
    this.marker = source.marker;
    this.selected = source.selected;
    this.distanceText = source.distanceText;
  }

  final void setMainLocation(String address)
  {
    // Drops a leading location_exception_string and everything up to and including the first
    // space. For "X Main St" this gives "Main St". If there is no space, indexOf gives -1, so the
    // whole string is kept.
    if ((!TextValidator.isBlank(address)) && (address.startsWith(this.activity.getString(R.string.location_exception_string)))) {
      address = address.substring(address.indexOf(" ") + 1);
    }

    // A null or blank address is stored as "", so mainLocation set here is never null.
    this.mainLocation = (TextValidator.isBlank(address) ? "" : address.trim());
  }

  final void setCoordinates(double latitude, double longitude)
  {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  final String buildShareUrl()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("http://map.daum.net/link/map/");
    if (!TextValidator.isBlank(getSubLocation()))
      sb.append(getSubLocation()).append(",");
    else {
      sb.append(this.activity.getString(R.string.shared_location)).append(",");
    }
    // Doubles are appended in Double.toString form, for example 37.5 becomes "37.5".
    sb.append(this.latitude).append(",");
    sb.append(this.longitude);

    String result;
    try {
      // The split is at the last '/', so a '/' inside the label moves the split point into the
      // label.
      result = encodePath(sb.toString());
    } catch (UnsupportedEncodingException e) {
      // This fallback link leaves out the label and returns the unencoded coordinates.
      result = "http://map.daum.net/link/map/" + latitude + "," + longitude;
    }

    return result;
  }

  final String getSubLocation()
  {
    // A null sub-location reads as "", which keeps callers' blank checks simple.
    return this.subLocation == null ? "" : this.subLocation;
  }

  // Percent-encodes the part after the last '/' and keeps the rest as is.
  private static String encodePath(String path) throws UnsupportedEncodingException
  {
    String prefix = path.substring(0, path.lastIndexOf("/") + 1);
    String segment = path.substring(path.lastIndexOf("/") + 1, path.length());
    try {
      // URLEncoder form-encodes, turning spaces into '+', so '+' is swapped for %20. Commas are
      // encoded too: "Home,37.5,127.0" becomes "Home%2C37.5%2C127.0".
      segment = URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
    } catch (UnsupportedEncodingException e) {
      // The exception is passed on to buildShareUrl, which falls back to a plain coordinate link.
      throw e;
    }
    return prefix + segment;
  }
}
