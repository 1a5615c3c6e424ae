/*
 * Shows the messages of one card entry of a thread in a list, under a header with the month of the
 * last visible message and that month's total. Each page gets its card entry and conversation
 * through newInstance arguments. Loading and selection come from TBaseMessagesFragment, while this
 * class decides which card's messages and items are fetched. Scrolling and each finished load pick
 * a message for the header. A changed month starts a TotalAmountTask, and any task still running
 * is cancelled first.
 */
package com.skt.prod.tmessage.activities.messages.category;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.activities.base.LoadMessageType;
import com.skt.prod.tmessage.activities.base.TBaseMessagesFragment;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.VelocityTrackListView;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;
import com.skt.prod.tmessage.model.CardNicknameModel;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

public class TCardMessagesFragment
  extends TBaseMessagesFragment
  implements View.OnTouchListener
{
  private VelocityTrackListView cardListView;
  private CardMessageBubbleAdapter cardAdapter;
  private static String emptyString = "";
  /**
   * The card entry this page shows. An ALL_PLATE number stands for every card of the thread.
   */
  CardNicknameModel cardNickname;
  private LinearLayout specialHeader;
  private TextView monthText;
  TextView amountText;
  
  @Override
  public final ArrayList getMessagesFrom(TimedRecord record)
  {
    ChatMessage message = (ChatMessage)record;
    ArrayList messages;
    // An empty list is returned when the conversation or card entry is missing, when the address
    // contains a blocked word, or when hasValidAddress is true. Otherwise the DAO query runs with
    // a null card number for the all-cards page, and with the page's own number for any other
    // page.
    if ((this.conversationInfo == null) || (this.cardNickname == null)) {
      messages = new ArrayList();
    } else if (MessageActions.containsBlockedWord(this.conversationInfo.address)) {
      messages = new ArrayList();
    }
    else if (this.conversationInfo.hasValidAddress()) {
      messages = new ArrayList();
    }
    else if ("ALL_PLATE".equals(this.cardNickname.cardNumber)) {
      messages = MessageDao.getCardMessagesFrom(this.conversationInfo.threadId, null, message);
    } else
      messages = MessageDao.getCardMessagesFrom(this.conversationInfo.threadId, this.cardNickname.cardNumber, message);
    return messages;
  }
  
  @Override
  public final ArrayList getMessagesBefore(TimedRecord record)
  {
    ChatMessage message = (ChatMessage)record;
    ArrayList messages;
    // Uses the same checks and card choice as getMessagesFrom, but queries older messages relative
    // to the given record.
    if ((this.conversationInfo == null) || (this.cardNickname == null)) {
      messages = new ArrayList();
    } else if (MessageActions.containsBlockedWord(this.conversationInfo.address)) {
      messages = new ArrayList();
    }
    else if (this.conversationInfo.hasValidAddress()) {
      messages = new ArrayList();
    }
    else if ("ALL_PLATE".equals(this.cardNickname.cardNumber)) {
      messages = MessageDao.getCardMessagesBefore(this.conversationInfo.threadId, null, message);
    } else
      messages = MessageDao.getCardMessagesBefore(this.conversationInfo.threadId, this.cardNickname.cardNumber, message);
    return messages;
  }
  
  public static TCardMessagesFragment newInstance(CardNicknameModel cardNickname)
  {
    TCardMessagesFragment fragment = new TCardMessagesFragment();
    Bundle args = new Bundle();
    // The card entry and its conversation travel as arguments, so a fragment the system recreates
    // still has them. Card pages always use category id 3.
    args.putParcelable("card_nickname_data", cardNickname);
    args.putParcelable("message_data", cardNickname.conversationInfo);
    args.putInt("category_id", 3);
    
    fragment.setArguments(args);
    return fragment;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    this.cardNickname = ((CardNicknameModel)getArguments().getParcelable("card_nickname_data"));
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    
    View view = inflater.inflate(R.layout.fragment_card_messages, container, false);
    this.cardListView = ((VelocityTrackListView)view.findViewById(R.id.listview_messages));
    
    if (this.selectionMode) {
      // A view built while selection mode is on starts with selectedId reset to -1.
      this.selectedId = -1L;
    }
    this.cardAdapter = new CardMessageBubbleAdapter(getActivity(), new ArrayList());
    setListView(this.cardListView, this.cardAdapter);
    this.cardListView.setDivider(null);
    this.cardListView.setAdapter(this.cardAdapter);
    this.cardListView.setTouchEventBridge(this);
    this.cardAdapter.setSelectionMode(this.selectionMode);
    
    // The month and amount header views are looked up and shown only when a conversation exists
    // and its type is 3.
    if ((this.conversationInfo != null) && (getConversationType() == 3)) {
      this.specialHeader = ((LinearLayout)view.findViewById(R.id.layout_special_header));
      this.monthText = ((TextView)this.specialHeader.findViewById(R.id.textView_special_header_month));
      this.amountText = ((TextView)this.specialHeader.findViewById(R.id.textView_special_header_amount));
      this.specialHeader.setVisibility(View.VISIBLE);
    }
    setFooterVisibility(View.GONE);
    
    return view;
  }
  
  @Override
  public final void onItemSelected(ActionBarItemStyle menuItem)
  {
    super.onItemSelected(menuItem);
  }
  
  @Override
  public final void notifyLoading(boolean visible)
  {
    super.notifyLoading(visible);
    if (visible) {
      // The month header is hidden while a load is in progress and shown again once it ends.
      this.specialHeader.setVisibility(View.GONE);
    } else {
      this.specialHeader.setVisibility(View.VISIBLE);
    }
  }
  
  @Override
  public final void onItemCountChanged(int selectedCount)
  {
    FragmentActivity activity = getActivity();
    if (activity != null)
    {
        // If the app is not the default SMS app, the request replaces opening the message.
        // Otherwise selectedCount is used as a list position, and the message at that position
        // opens in detail if it is within the adapter.
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(activity);
        }else{
            if ((this.cardAdapter != null) && (selectedCount >= 0) && (selectedCount < this.cardAdapter.getCount())) {
                ChatMessage message = (ChatMessage)this.cardAdapter.getItem(selectedCount);
                openMessageDetail(message);
            }
        }
    }
  }
  
  @Override
  public final void onScrolled(VelocityTrackListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    super.onScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
    
    // last visible row decides the month shown in the header
    int position = firstVisibleItem + visibleItemCount - 1;
    // Only a new position above 0 updates the header. For example, first row 10 with 5 rows
    // visible gives position 14. Scrolling that keeps the same last row changes nothing.
    if ((position != this.lastPosition) && (position > 0)) {
      showMonthHeader(((ChatMessage)this.cardAdapter.getItem(position)).getTimestamp());
      
      this.lastPosition = position;
    }
  }
  
  @Override
  public final void onScrollStateChanged(VelocityTrackListView view, int scrollState)
  {
    super.onScrollStateChanged(view, scrollState);
    // hasScrolled becomes true at the first scroll state of 1 and is never reset here.
    if ((!this.hasScrolled) && (scrollState == 1)) {
      this.hasScrolled = true;
    }
  }
  
  @Override
  public final void onMessagesLoaded(ArrayList messages, LoadMessageType loadType)
  {
    super.onMessagesLoaded(messages, loadType);
    // Clearing the remembered month forces showMonthHeader to redraw and restart the total task
    // after every load.
    this.lastMonth = "";
    int count = this.cardAdapter.getCount();
    if (count > 0) {
      try {
        ChatMessage message;
        // A remembered position strictly inside the list is kept; otherwise the last item is used.
        // For example, with 20 items and lastPosition 19 or -1, the header uses item 19.
        if ((this.lastPosition > 0) && (this.lastPosition < count - 1)) {
          message = (ChatMessage)this.cardAdapter.getItem(this.lastPosition);
        } else {
          message = (ChatMessage)this.cardAdapter.getItem(count - 1);
        }
        showMonthHeader(message.getTimestamp());
        this.monthText.setVisibility(View.VISIBLE);
      } catch (Exception e) {
        // the header keeps its previous content
      }
    } else {
      // An empty page shows a total of zero and hides the month while keeping its space.
      String amount = AppUtils.formatRoundedNumber(0.0);
      this.amountText.setText(amount);
      this.monthText.setVisibility(View.INVISIBLE);
    }
  }
  
  private int lastPosition = -1;
  private BaseDialog dialog = null;
  /**
   * The month total task still running, if any. It is cleared by showMonthHeader and
   * onTotalAmountLoaded.
   */
  TotalAmountTask task = null;
  private boolean hasScrolled = false;
  
  @Override
  public void onPause()
  {
    super.onPause();
    dismissPopups();
  }
  
  @Override
  public void onDestroy()
  {
    this.cardAdapter.clear();
    this.cardListView = null;
    super.onDestroy();
  }
  
  @Override
  public final ArrayList getSelectedItems()
  {
    // All-cards pages take the thread's messages from MessageCache; other pages take only those
    // matching the card number. This method passes 0 and getAllItems passes -1 as the cache's last
    // argument.
    if ((this.conversationInfo == null) || (this.cardNickname == null)) {
      return new ArrayList();
    }
    if ("ALL_PLATE".equals(this.cardNickname.cardNumber)) {
      return MessageCache.getInstance().getSide(this.conversationInfo.threadId, 0);
    }
    return MessageCache.getInstance().getMessagesByAddress(this.conversationInfo.threadId, this.cardNickname.cardNumber, 0);
  }
  
  @Override
  public final ArrayList getAllItems()
  {
    if ((this.conversationInfo == null) || (this.cardNickname == null)) {
      return new ArrayList();
    }
    if ("ALL_PLATE".equals(this.cardNickname.cardNumber)) {
      return MessageCache.getInstance().getSide(this.conversationInfo.threadId, -1);
    }
    return MessageCache.getInstance().getMessagesByAddress(this.conversationInfo.threadId, this.cardNickname.cardNumber, -1);
  }
  
  @Override
  public final void dismissPopups()
  {
    super.dismissPopups();
    // The page's own dialog is dismissed and dropped along with the base popups. onPause calls
    // this, so nothing stays open in the background.
    if (this.dialog != null) {
      this.dialog.dismiss();
      this.dialog = null;
    }
  }
  
  private String lastMonth = "";
  
  private void showMonthHeader(long time) {
    if (this.monthText != null) {
      String headerMonth = DateUtils2.formatMillisKorea(time, "yyyy\ub144 M\uc6d4");
      // Only a month different from the last one shown updates the text and restarts the total, so
      // scrolling within one month starts no new task.
      if (!headerMonth.equals(this.lastMonth)) {
        this.monthText.setText(headerMonth);
        this.lastMonth = headerMonth;
        
        // A running task is cancelled before the new one starts, so an older month's total cannot
        // finish after it.
        if (this.task != null) {
          this.task.cancel(true);
          this.task = null;
        }
        this.task = new TotalAmountTask(this);
        this.task.execute(new Long[] { Long.valueOf(time) });
      }
    }
  }

  /**
   * Items count as loaded for the page while it is in selection mode.
   */
  @Override
  public final boolean isItemLoaded() {
    return isSelectionMode();
  }

  /**
   * The monthly total is shown; the finished task is let go.
   */
  final void onTotalAmountLoaded() {
    this.task = null;
  }
}
