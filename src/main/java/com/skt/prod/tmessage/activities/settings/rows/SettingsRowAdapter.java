/*
 * ListView adapter over a list of SettingRow objects. Each position delegates its view type and
 * view to its row, and getView also tells the row whether the next row has a header so the row can
 * hide its divider.
 */
package com.skt.prod.tmessage.activities.settings.rows;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public final class SettingsRowAdapter extends BaseAdapter {

  private final List rows;

  public SettingsRowAdapter( final List rows ) {
    this.rows = rows;
  }

  @Override
  public final int getViewTypeCount() {
    // The type count comes from RowTypes, so every row's getViewType must fall within that range.
    return RowTypes.getTypes().length;
  }

  @Override
  public final int getCount() {
    return rows.size();
  }

  @Override
  public final Object getItem( final int position ) {
    // Returns the position itself, not the row object.
    return position;
  }

  @Override
  public final long getItemId( final int position ) {
    return position;
  }

  @Override
  public final View getView( final int position, final View view, final ViewGroup parent ) {
    boolean nextHasHeader = false;
    // Looks ahead only when a next row exists; with five rows, positions 0 to 3 check the next row
    // and position 4 skips the lookup because 5 - 2 = 3 is less than 4.
    if( getCount() - 2 >= position ) {
      final SettingRow nextRow = (SettingRow)rows.get( position + 1 );
      nextHasHeader = nextRow.getSettingItem().header != null;
    }
    
    final SettingRow row = (SettingRow)rows.get( position );
    // The recycled view is passed through so the row can reuse it.
    return row.getRowView( view, nextHasHeader, parent );
  }
  
  @Override
  public final int getItemViewType( final int position ) {
    final SettingRow row = (SettingRow)rows.get( position );
    return row.getViewType();
  }

}
