/*
 * Shows the spam messages in a list and lets the user delete them or restore them to the inbox.
 * getAllItems reads the messages from the conversationInfo built in the fragment arguments, while
 * the from/before paging hooks return empty lists. In selection mode a row tap toggles its check,
 * and the footer's delete and restore options are enabled only while something is checked. Each
 * option opens a yes/no BaseDialog whose OK listener starts the matching task. That task then
 * calls back showProgress, reloadMessages and setSelectionMode on this fragment.
 */
package com.skt.prod.tmessage.activities.spam;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.comm.lib.util.DisplayUtils;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.LoadMessageType;
import com.skt.prod.tmessage.activities.base.TBaseMessagesFragment;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.activities.messages.TBlockDetailViewActivity;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.VelocityTrackListView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.database.model.MessageModel;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

public class TSpamMessagesFragment extends TBaseMessagesFragment {
    private static String TAG = "";
    
	private VelocityTrackListView listView;
    private SpamMessageAdapter adapter;
    private BaseDialog dialog;
    
    @Override
    public final void addLongTapMenuItems() {
    	// The string resource ids also act as the footer option keys, which updateActionBarItems
    	// and onOptionChanged reuse.
    	addFooterOption(R.string.delete, R.drawable.selector_longtap_icon_delete);
    	addFooterOption(R.string.restore, R.drawable.selector_longtap_icon_restore);
    }
    
    @Override
    public final void onMessagesLoaded(ArrayList msgs, LoadMessageType type)
    {
    	 super.onMessagesLoaded (msgs, type);
    	 
    	 // Only a first-page load scrolls back to the top; other load types keep the current
    	 // position.
    	 if(type == LoadMessageType.LOAD_MESSAGE_TYPE_FIRST_PAGE)
    	 {
    		 if(listView != null)listView.scrollToPositionWithOffset(0, 0);
    	 }
    }

    @Override
	public final void updateActionBarItems() {
		// No checked items disables both options, and one or more enables both together.
		if (adapter.getCheckedItems().size() == 0) 
		{
			 setFooterOptionEnabled(R.string.delete, false);
			 setFooterOptionEnabled(R.string.restore, false);
		}
		else
		{
			setFooterOptionEnabled(R.string.delete, true);
			setFooterOptionEnabled(R.string.restore, true);
		}
		
		super.updateActionBarItems ();
	}
    
    @Override
    public final ArrayList getMessagesFrom(TimedRecord record)
    {
    	return new ArrayList ();
    }
    
    @Override
    public final ArrayList getMessagesBefore(TimedRecord record)
    {
		return new ArrayList ();
    }

    @Override
    public final void notifyLoading(boolean loading) {
    	super.notifyLoading(loading);
	    if(this.listView != null)
		{ 
	    	Resources res = TApplication.getInstance().getResources();
			int padding = res.getDimensionPixelSize(R.dimen.footer_option_view_height);
		
			// In selection mode the list gets bottom padding equal to the footer bar height with
			// clipping off, so the last rows can scroll above the footer. Outside selection mode,
			// both the padding and the clipping are reset.
			if(selectionMode)
			{
				listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), padding);
				listView.setClipToPadding(false);
			}
			else
			{
				listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), 0);
				listView.setClipToPadding(true);
			}
		} 
	}
   
    /**
     * Builds the fragment with the arguments onCreateView requires. The ConversationInfo matches
     * the one from the activity's getCurrentConversation.
     */
    public static TSpamMessagesFragment getThreadId() {
	    TSpamMessagesFragment f = new TSpamMessagesFragment();
	    Bundle b = new Bundle(1);
	    b.putBoolean("multi_select_mode", false);
	    b.putParcelable("message_data", new ConversationInfo(-1L, "", 1003));
	    f.setArguments(b);
	    return f;
	}
    
    @Override
	public final ArrayList getSelectedItems() {
		// Returns the full list from getAllItems; the delete and restore actions read the
		// adapter's checked items instead.
		return getAllItems ();
	}
    
    @Override
    public final ArrayList getAllItems() {
    	// With no conversationInfo the result is an empty new list.
    	return conversationInfo != null? conversationInfo.loadMessages(-1): new ArrayList ();
    }
    
    @Override
	public final void onOptionChanged(int action) {
    	// With no adapter (before onCreateView) or nothing checked, neither dialog is shown.
    	if(adapter == null)return;
    	// This list is passed to the dialog's listener, which hands it to the delete or restore
    	// task on OK.
    	final ArrayList messages = adapter.getCheckedItems();
    	if (TextValidator.isEmpty(messages)) {
			return;
		}	
    	
    	switch (action) {
    	case R.string.delete:
    		// dismissPopups closes any earlier dialog before the field is replaced, so at most one
    		// confirmation dialog is held.
    		dismissPopups();
	    	FragmentActivity activity = getActivity();
	    	if(activity!= null)
	    	{
		    	String title = getString(R.string.delete);
				String msg = getString(R.string.spam_delete);
				dialog = new BaseDialog(activity, title, msg);
				dialog.setOkText(getString(R.string.yes));
				dialog.setCancelText(getString(R.string.no));
				dialog.listener = new DeleteClickListener(this, messages);
				dialog.show();
	    	}
    		break;
    	case R.string.restore:
    		activity = getActivity();
	    	if(activity!= null)
	    	{
	    		dismissPopups();
	    		String title = getString(R.string.menu_recovery);
				String msg = getString(R.string.spam_recovery);
				dialog = new BaseDialog(activity, title, msg);
				dialog.setCancelText(getString(R.string.no));
				dialog.setOkText(getString(R.string.yes));
				dialog.listener = new RestoreClickListener(this, messages);
				dialog.show();	    	}
			break;
    	}
    	
    }
    
	@Override
	public final void showDatePopup(boolean visible) {}

	@Override
	public final void hideDatePopup() {}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.fragment_messages, container, false);
		listView = (VelocityTrackListView) ret.findViewById(R.id.listview_messages);
		listView.setTouchEventBridge(this);
		
		FragmentActivity a = getActivity();
		Bundle b = getArguments();
		// The arguments come from getThreadId; without them the view is not built and an
		// IllegalArgumentException is thrown.
		if(b == null) throw new IllegalArgumentException("invalid args");
		adapter = new SpamMessageAdapter(a, new ArrayList());
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(TApplication.getInstance().getResources().getColor(R.color.gray_2)));
		listView.setDividerHeight(DisplayUtils.getDividerHeight());
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		setListView(listView, adapter);
		// The adapter starts empty and out of selection mode until the base class, given both
		// through setListView, drives it.
		adapter.setSelectionMode(false);
		return ret;
	}

    @Override
	public final void onItemCountChanged(int pos) 
	{
		// pos includes header views, so the header count is subtracted to get the adapter index;
		// with one header, list position 3 is item 2.
		ChatMessage msg = (ChatMessage)adapter.getItem(pos-listView.getHeaderViewsCount());
		if(msg == null)return;
		
		// In selection mode a tap flips the row's check; otherwise it opens the detail view for
		// that message's id.
		if(selectionMode)
		{
			boolean check = !adapter.isSelected(msg);
			adapter.setSelected(msg, check);
		}
		else
		{
			FragmentActivity activity = getActivity();
	    	if(activity!= null)
	    	{
	    		MessageModel message = (ChatMessage)adapter.getItem(pos-listView.getHeaderViewsCount());
	    		
	    		if(message != null)
	    		{
	    			TBlockDetailViewActivity.start(activity,message.id);
	    		}
	    	}
		}
	}
    
    @Override
	public final void dismissPopups() {
    	super.dismissPopups ();
    	if(dialog!= null)
    	{
    		dialog.dismiss ();
    		// Clearing the field lets later calls skip a dialog that is already closed.
    		dialog = null;
    	}
    
    }
    
    @Override
    public void onDestroyView() {
		// The adapter is emptied and the dialog closed before the base class tears down the view.
		adapter.clear();
		dismissPopups ();
		super.onDestroyView();
	}
    
	@Override
	public void onPause() {
		// Closing the dialog on pause drops any pending delete or restore confirmation once the
		// screen leaves the foreground.
		dismissPopups ();    
		super.onPause();
	}
}
