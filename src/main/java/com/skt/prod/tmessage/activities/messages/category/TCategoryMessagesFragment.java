/*
 * Lists a thread's messages for one category using CardMessagesAdapter and TBaseMessagesFragment.
 * Its paged queries always return empty lists. Selected items and all items come from the same
 * MessageCache lookup by conversation type and thread. While loading, the list blocks touches on
 * its rows and reserves bottom padding for the footer option view.
 */
package com.skt.prod.tmessage.activities.messages.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseArrayAdapter;
import com.skt.prod.tmessage.activities.base.TBaseMessagesFragment;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.activities.widget.VelocityTrackListView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;

import java.util.ArrayList;

public class TCategoryMessagesFragment
  extends TBaseMessagesFragment
  implements View.OnTouchListener
{
  private VelocityTrackListView categoryListView;
  private BaseArrayAdapter categoryAdapter;
  private static String emptyString = "";
  
  @Override
  public final ArrayList getMessagesFrom(TimedRecord record) {
    // Loading from a record returns an empty list whatever the record, and so does
    // getMessagesBefore.
    return new ArrayList();
  }
  
  @Override
  public final ArrayList getMessagesBefore(TimedRecord record) {
    return new ArrayList();
  }
  
  public static TCategoryMessagesFragment newInstance(ConversationInfo data, int categoryId) {
    TCategoryMessagesFragment fragment = new TCategoryMessagesFragment();
    Bundle args = new Bundle();
    args.putParcelable("message_data", data);
    // The category id is passed as an argument so the page keeps it when the system recreates the
    // fragment.
    args.putInt("category_id", categoryId);
    fragment.setArguments(args);
    return fragment;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    
    View view = inflater.inflate(R.layout.fragment_messages, container, false);
    this.categoryListView = ((VelocityTrackListView)view.findViewById(R.id.listview_messages));
    
    // A view built while selection mode is on starts with selectedId reset to -1.
    if (this.selectionMode) {
      this.selectedId = -1L;
    }
    this.categoryAdapter = new CardMessagesAdapter(getActivity(), new ArrayList(), getConversationType());
    
    setListView(this.categoryListView, this.categoryAdapter);
    this.categoryListView.setDivider(null);
    this.categoryListView.setAdapter(this.categoryAdapter);
    this.categoryListView.setTouchEventBridge(this);
    this.categoryAdapter.setSelectionMode(this.selectionMode);
    
    return view;
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
  }
  
  @Override
  public final void notifyLoading(boolean visible)
  {
    super.notifyLoading(visible);
    
    // While loading, touches on rows are blocked and clipping to padding is turned off, so rows
    // can draw into the padded footer area.
    this.categoryListView.setBlockChildViewTouch(visible);
    
    // Bottom padding is 20 dp, plus the footer option height while loading. For example, a 48 px
    // footer with 20 dp equal to 60 px gives 108 px.
    int footerViewHeight = 0;
    if (visible) {
      footerViewHeight = TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.footer_option_view_height);
    }
    
    this.categoryListView.setClipToPadding(!visible);
    this.categoryListView.setPadding(this.categoryListView.getPaddingLeft(), 
      this.categoryListView.getPaddingTop(), this.categoryListView.getPaddingRight(), 
      footerViewHeight + AppUtils.dpToPx(20.0F));
  }
  
  @Override
  public final ArrayList getSelectedItems()
  {
    // Selected items and all items use the same getCorners query, so selection actions cover every
    // cached message of this category and thread. conversationInfo must be set before either is
    // called.
    return MessageCache.getInstance().getCorners(getConversationType(), this.conversationInfo.threadId);
  }
  
  @Override
  public final ArrayList getAllItems()
  {
    return MessageCache.getInstance().getCorners(getConversationType(), this.conversationInfo.threadId);
  }
  
  @Override
  public void onDestroy()
  {
    this.categoryAdapter.clear();
    this.categoryListView = null;
    super.onDestroy();
  }

  /**
   * Items count as loaded for the page while it is in selection mode.
   */
  @Override
  public final boolean isItemLoaded() {
    return isSelectionMode();
  }
}
