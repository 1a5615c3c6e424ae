/*
 * Binds spam ChatMessage items to list rows. Each row shows a checkbox in selection mode, a sender
 * title with contact photo, the message body and a formatted date. A view holder is stored as the
 * row's tag, so recycled rows reuse their looked-up child views. Text sizes are read from
 * TextSizeManager on every bind, so a size change appears once rows are rebound.
 */
package com.skt.prod.tmessage.activities.spam;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.contact.ContactEntry;
import com.skt.prod.oma.mms.contact.ContactEntryList;
import com.skt.prod.oma.mms.contact.ContactStore;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.activities.actions.MessageDateFormatter;
import com.skt.prod.tmessage.activities.base.BaseArrayAdapter;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.business.theme.TextSizeType;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

final class SpamMessageAdapter extends BaseArrayAdapter {
    private static String TAG = "";

    public SpamMessageAdapter(Context context, ArrayList items) {
        super(context, R.layout.row_spam_message, items);
    }
    
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		// A row without a tag gets a new holder here; a recycled row keeps the holder it already
		// carries.
		View retval = inflateIfNeeded(convertView, parent);
		
		if (retval.getTag() == null) {
			retval.setTag(new SpamMessageViewHolder(this, retval));   
		}

		SpamMessageViewHolder h = (SpamMessageViewHolder)retval.getTag();

		//==========================================================
		// Make user interfaces
		//----------------------------------------------------------
        ChatMessage m = (ChatMessage) getItem(position);
        
        // The checkbox is set on every bind, because a recycled row would otherwise keep another
        // message's check state and visibility.
        if (isSelectionMode()) {
            h.checkBox.setVisibility(View.VISIBLE);
            h.checkBox.setChecked(isSelected(m));
        } else {
            h.checkBox.setVisibility(View.GONE);
        }
        
        //==========================================================
    	//	Phone Number or Name
    	//----------------------------------------------------------
    	String phoneNum = m.address;
    	
    	// With no address on the message, the first contact stored under the message id supplies
    	// the number. If none is stored, phoneNum stays empty and is still passed to the lookups
    	// below.
    	if(TextValidator.isEmpty(phoneNum))
    	{
    		ContactEntryList entries = ContactStore.getContacts(String.valueOf(m.messageId));
    		if(entries != null && entries.size() > 0)
    		{
    			ContactEntry cn = entries.get(0);
    			phoneNum = cn.getNumber();
    		}
    	}
    	
    	String name = ContactNameResolver.resolveSenderName(phoneNum);

		// The title is chosen in this order: the resolved contact name, then the no-sender string
		// when the number counts as an unknown sender, then resolveDisplayName's form of the
		// number.
		if (TextValidator.isBlank(name)) {
			if (PhoneNumberFormatter.isUnknownSender(phoneNum)) {
				h.title.setEllipsizedEndText(TApplication.getInstance().getString(R.string.no_sender_number));
			} else {
				h.title.setEllipsizedEndText(ContactNameResolver.resolveDisplayName(phoneNum));
			}
		} else {
			h.title.setEllipsizedEndText(name);
		}
        
    	MessageContactsDataModel contact = ContactsCache.getInstance().getMessageContact(phoneNum);
		Bitmap photo = BitmapCache.getContactImage(contact);       
        
		h.title.setIconBitmap(photo);
		h.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.TITLE));
        
        String text = m.text;
		
		// Only incoming messages with a blank body get the received-MMS notice; a blank outgoing
		// message keeps its blank text.
		if (TextValidator.isBlank(text) && !m.isOutgoing()) {
            // 수신 메시지의 본문이 비어 있으면 수신 안내 문구를 표시
        	text = TApplication.getInstance().getString(R.string.mms_received);
        }
		
		h.message.setText(text);
		h.message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.MESSAGE));
        h.subDate.setText(MessageDateFormatter.formatListDate(m.getTimestamp()));
       
        // The tags keep the raw body and timestamp rather than the displayed text, so the
        // placeholder string never ends up in the message tag.
        h.message.setTag(m.text);
        h.subDate.setTag(Long.valueOf(m.getTimestamp()));
        
        checkSmishing(m, null);
        return retval;
    }
}
