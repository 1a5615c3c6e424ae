/*
 * Supplies list rows for a list of LocationInfo entries. Each row of row_location_result is bound
 * to one entry's main location, sub-location, road address, distance and selected state. The list
 * is held by reference, so getCount and getItem always read its current contents. Rows are
 * recycled through convertView, so getView resets or sets every text and visibility on each bind.
 */
package com.skt.prod.tmessage.activities.location;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

import java.util.ArrayList;

final class LocationResultAdapter extends BaseAdapter
{
  final TLocationActivity activity;
  final int layoutRes;
  /**
   * A raw list: getView casts each element to LocationInfo, so any other element type throws
   * ClassCastException.
   */
  ArrayList items;

  public LocationResultAdapter(TLocationActivity activity, ArrayList items)
  {
    this.activity = activity;
    this.layoutRes = R.layout.row_location_result;
    this.items = items;
  }

  public final int getCount()
  {
    return this.items.size();
  }

  public final Object getItem(int position)
  {
    return this.items.get(position);
  }

  public final long getItemId(int position)
  {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0L;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View rowView;
    if (convertView == null) {
      rowView = LayoutInflaterProvider.getLayoutInflater(this.activity).inflate(this.layoutRes, null);
    }
    else {
      rowView = convertView;
    }

    var subLocationTextView = (TextView)rowView.findViewById(R.id.sub_location);
    var mainLocationTextView = (TextView)rowView.findViewById(R.id.main_location);
    var loadAddressTextView = (TextView)rowView.findViewById(R.id.load_address);
    var distanceTextView = (TextView)rowView.findViewById(R.id.distance);

    String mainLocation = ((LocationInfo)items.get(position)).mainLocation;
    String loadAddress = ((LocationInfo)items.get(position)).loadAddress;
    String subLocation = ((LocationInfo)items.get(position)).getSubLocation();
    String distanceText = ((LocationInfo)items.get(position)).distanceText;

    // A recycled row may still show the previous entry's text. The road-address view is not reset
    // here because it is either hidden or overwritten below.
    subLocationTextView.setText("");
    mainLocationTextView.setText("");
    distanceTextView.setText("");

    if (mainLocation != null) {
      mainLocationTextView.setText(mainLocation);
    }

    // With no sub-location, the main location moves into the top view and the main view is hidden.
    // For example, sub "" and main "Seoul Station" show "Seoul Station" once.
    if (TextValidator.isBlank(subLocation)) {
      mainLocationTextView.setVisibility(View.GONE);
      subLocationTextView.setText(mainLocation);
    }
    else {
      mainLocationTextView.setVisibility(View.VISIBLE);
      subLocationTextView.setText(subLocation);
    }

    // Blank road-address and distance values hide their views rather than leave empty space.
    if (TextValidator.isBlank(loadAddress)) {
      loadAddressTextView.setVisibility(View.GONE);
    }
    else {
      loadAddressTextView.setVisibility(View.VISIBLE);
      loadAddressTextView.setText(loadAddress);
    }

    if (TextValidator.isBlank(distanceText)) {
      distanceTextView.setVisibility(View.GONE);
    }
    else {
      distanceTextView.setVisibility(View.VISIBLE);
      distanceTextView.setText(distanceText);
    }

    ImageView markView = (ImageView)rowView.findViewById(R.id.location_mark);
    // The selected flag drives the mark image's selected drawable state.
    if (((LocationInfo)items.get(position)).selected)
      markView.setSelected(true);
    else {
      markView.setSelected(false);
    }
    return rowView;
  }
}
