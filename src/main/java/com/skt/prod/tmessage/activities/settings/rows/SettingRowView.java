/*
 * Renders one SettingItem into a recycled list row and routes taps on the row and on its switch to
 * the item. getRowView reuses a view only when its tag is a RowViewHolder, rebinds every child
 * view from the item's current getters, and stores the bound holder in a field that
 * SwitchClickListener later reads. The allowed flag, set by the chosen constructor, is what
 * RowClickListener and SwitchClickListener check before asking for the default SMS app.
 */
package com.skt.prod.tmessage.activities.settings.rows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

public final class SettingRowView implements SettingRow {
  
  /**
   * The holder bound most recently; SwitchClickListener flips its switchButton, so getRowView must
   * have run before any switch tap.
   */
  RowViewHolder holder;
  // When false, clicks are only handled while this app is the default SMS app.
  boolean allowed = false;
  
  /**
   * One listener per row, attached again on each bind because recycled views move between rows.
   */
  private final ThrottledClickListener clickListener = new RowClickListener( this );

  final Activity activity;
  private final LayoutInflater inflater;
  final SettingItem item;
  
  public SettingRowView( final Activity activity, final SettingItem item ) {
    this.activity = activity;
    this.inflater = LayoutInflaterProvider.getLayoutInflater( activity );
    this.item = item;
    // This constructor marks the row as allowed, so it works whether or not the app is the default
    // SMS app.
    this.allowed = true;
  }
  
  // Rows built with this constructor require the default SMS app before reacting to clicks.
  public SettingRowView( final Activity activity, final SettingItem item, final byte defaultAppOnly ) {
    this.activity = activity;
    this.inflater = LayoutInflaterProvider.getLayoutInflater( activity );
    // The byte argument only selects this overload; its value is never read, and allowed stays
    // false.
    this.item = item;
  }
  
  @Override
  public final SettingItem getSettingItem() {
    return item;
  }
  
  @Override
  public final int getViewType() {
    // Per the BaseAdapter contract, this type must lie between zero and one less than
    // SettingsRowAdapter's getViewTypeCount, which is RowTypes.getTypes().length.
    return RowTypes.NORMAL - 1;
  }
  
  @Override
  public final View getRowView( View view, boolean nextHasHeader, ViewGroup parent ) {
    // Inflates a fresh row when no view is given or the recycled view has no RowViewHolder tag,
    // for example a view left by another layout.
    if( view == null || view.getTag() == null || !( view.getTag() instanceof RowViewHolder ) ) {
      view = inflater.inflate( R.layout.settings_common_normal_row, parent, false );
      final RowViewHolder tag = new RowViewHolder();
      tag.divider = view.findViewById( R.id.vLine );
      tag.headerText = (TextView)view.findViewById( R.id.headerTitle );
      tag.itemLayout = (LinearLayout) view.findViewById( R.id.itemLayout );
      tag.titleText = (TextView)view.findViewById( R.id.title );
      tag.subtitleText = (TextView)view.findViewById( R.id.subtitle );
      tag.valueText = (TextView)view.findViewById( R.id.settingValue );
      tag.nextIcon = (ImageView)view.findViewById( R.id.nextIcon );
      tag.switchButton = (TextView)view.findViewById( R.id.switchButton );
      holder = tag;
      
      view.setTag( holder );
    } else {
      holder = (RowViewHolder)view.getTag();
    }
    
    if( holder != null ) {
      
      final RowViewHolder viewHolder = holder;
      final SettingItem inst = this.item;
      
      if( inst != null ) {
        // A null header hides the header text, so recycled views do not keep an earlier row's
        // header.
        if( inst.header != null ) {
          viewHolder.headerText.setVisibility( View.VISIBLE );
          viewHolder.headerText.setText( inst.header );
        } else {
          viewHolder.headerText.setVisibility( View.GONE );
        }
        
        viewHolder.divider.setVisibility( View.VISIBLE );
        
        viewHolder.titleText.setText( inst.title );
        
        
        // Both null and empty subtitles hide the subtitle view.
        if( inst.subtitle == null || inst.subtitle.length() <= 0 ) {
          viewHolder.subtitleText.setVisibility( View.GONE );
        } else {
          viewHolder.subtitleText.setVisibility( View.VISIBLE );
          viewHolder.subtitleText.setText( inst.subtitle );
        }
        viewHolder.titleText.setEnabled( inst.isEnabled() );
        viewHolder.subtitleText.setEnabled( inst.isEnabled() );
        viewHolder.switchButton.setEnabled( inst.isEnabled() );
        
        viewHolder.itemLayout.setEnabled( inst.isEnabled() );
        viewHolder.valueText.setEnabled( inst.isEnabled() );
        
        if( inst.getValue() != null ) {
          String value = inst.getValue().toString();
          // A value holding a line break, such as "a\nb", may wrap; values without one, such as
          // "Ver 1.0.0", stay on a single line.
          if (value.indexOf('\n') >= 0) {
            viewHolder.valueText.setSingleLine(false);
          } else {
            viewHolder.valueText.setSingleLine(true);
          }
          
          viewHolder.valueText.setEnabled( inst.isEnabled() );
          viewHolder.valueText.setVisibility( View.VISIBLE );
          viewHolder.valueText.setText( inst.getValue() );
        } else {
          // With no value the view is disabled and hidden.
          viewHolder.valueText.setEnabled( false );
          viewHolder.valueText.setVisibility( View.GONE );
        }
        
        if (inst.isNew()) {
          // Puts the new badge in the right drawable slot of the title; the else branch clears it,
          // which recycled views need.
          viewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.setting_icon_new, 0);
        } else {
          viewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        
        if( inst.hasNextIcon() ) {
          viewHolder.nextIcon.setVisibility( View.VISIBLE );
        } else {
          viewHolder.nextIcon.setVisibility( View.GONE );
        }
        
        if( inst.hasSwitch() ) {
          viewHolder.switchButton.setVisibility( View.VISIBLE );
          viewHolder.switchButton.setSelected( inst.isChecked() );
          viewHolder.itemLayout.setClickable( false );
        } else {
          viewHolder.switchButton.setVisibility( View.GONE );
          viewHolder.itemLayout.setClickable( true );
        }
        
        // Hiding the divider before a row with a header lets the header mark the section break.
        if( nextHasHeader ) {
          viewHolder.divider.setVisibility( View.GONE ); 
        } else {
          viewHolder.divider.setVisibility( View.VISIBLE );
        }
      }
      
      holder.itemLayout.setOnClickListener( clickListener );
      // A new SwitchClickListener is made on each bind; it reaches the item through this row, not
      // through the view.
      holder.switchButton.setOnClickListener(new SwitchClickListener(this));
    }
    
    return view;
  }
}
