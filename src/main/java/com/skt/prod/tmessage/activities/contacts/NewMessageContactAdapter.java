/*
 * Adapter for the contact rows of the new-message screen, backed by its own copy of a participant
 * list. Each row looks up its address in ContactsCache to choose between a saved name and the raw
 * address and to pick which kind label to show. It highlights search matches in the name and
 * number and requests the avatar through ImageLoader. It also shows a tag for blocked numbers or
 * for threads with a pending alarm-off. Rows are bound through a ContactRowViewHolder kept as the
 * view's tag.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.HangulSearch;
import com.skt.prod.comm.lib.util.HighlightResult;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.oem.util.NumberValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.CircledImageView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AlarmOffManager;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;

import java.util.ArrayList;
import java.util.List;

public final class NewMessageContactAdapter extends BaseAdapter {
	/**
	 * Null until the first setItems; getCount treats null as zero rows.
	 */
	private List items = null;
	private LayoutInflater inflater;
	public String searchQuery;
	
	public NewMessageContactAdapter(Context context) {
        this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
    }
	
	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	/**
	 * Copies the given entries into the adapter's own list, so later changes to the caller's list
	 * stay hidden until the next call; null gives an empty list.
	 */
	public final void setItems(List participants) {
		if (items == null) {
			items = new ArrayList();
		}
		items.clear();
		if (participants != null) {
			items.addAll(participants);
		}
		notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
        ContactRowViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.row_newmessage_contact_item, parent, false);
            holder = new ContactRowViewHolder(this);
            holder.profileImage = (CircledImageView)view.findViewById(R.id.image_contact_profile);
            holder.profileImage.setBackgroundCircleColor(0);
            holder.tagImage = (ImageView)view.findViewById(R.id.image_contact_profile_tag);
            holder.nameText = (TextView)view.findViewById(R.id.txt_contact_name);
            holder.numberText = (TextView)view.findViewById(R.id.txt_contact_number);
            holder.typeText = (TextView)view.findViewById(R.id.txt_contact_type);
            holder.typeContainer = (ViewGroup)view.findViewById(R.id.txt_contact_type_container);
            view.setTag(holder);
        } else {
            holder = (ContactRowViewHolder)view.getTag();
        }
        
		ContactsDataModel model = (ContactsDataModel)items.get(position);
		// 연락망 정보 불러오기
		MessageContactsDataModel data = ContactsCache.getInstance().getMessageContact(model.getAddress());
		int type = data.getContactKind();
		ContactsDataModel contact = ContactsCache.getInstance().findContactExact(model.getAddress());
		// The address counts as a saved contact only when the exact lookup finds one with a
		// positive contact id; no match or an id of 0 gives false.
		boolean isContact = (contact == null ? 0 : contact.getContactId()) > 0;
		String name;
		// 연락처에 저장되지 않은 번호인경우 번호 그대로 표시, 예외처리
		if (isContact || type == 22) {
			name = model.getDisplayName();
		} else {
			name = model.getAddress();
		}
		// 이름 하이라이트 처리
		if (searchQuery != null && searchQuery.length() > 0) {
			HighlightResult hlmatch = HangulSearch.highlightMatch(name, searchQuery, TApplication.getInstance().getResources().getColor(R.color.black));
	        if (hlmatch.matched) {
				holder.nameText.setText(hlmatch.result);
			} else {
				holder.nameText.setText(name);
			}
	        // 연락처 하이라이트 처리
			HighlightResult hlnum = HangulSearch.highlightMatch(model.getAddress(), searchQuery, TApplication.getInstance().getResources().getColor(R.color.black));
			if (hlnum.matched) {
				holder.numberText.setText(hlnum.result);
			} else {
				holder.numberText.setText(model.getAddress());
			}
		} else {
			holder.nameText.setText(name);
			holder.numberText.setText(model.getAddress());
		}

		ImageRequest req;
        // Set up the ImageRequest
        if (TextValidator.isBlank(model.getExtraInfo())) {
        	req = ImageRequestFactory.createRequest(holder.profileImage, model.getAddress(), model.getContactId(), false);
	    } else {
	    	req = ImageRequestFactory.createNamedRequest(holder.profileImage, model.getExtraInfo(), model.getDisplayName());
	    }
	    ImageLoader.getInstance().display(req);
        
        // The t114 tag drawable goes to the right of the name only when the message contact has no
        // contact id but has company info. Every other case clears it, which also resets recycled
        // rows.
        if (!data.hasContactId()) {
        	if (data.hasCompanyInfo()) {
        		Drawable drawable = ContextCompat.getDrawable(TApplication.getInstance(), R.drawable.appbar_tag_t114);
            	holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        	} else {
        		holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        	}
        } else {
        	holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        
        boolean blocked = NumberValidator.isBlocked(model.getAddress());
        long threadId = ConversationCache.getInstance().resolveThreadId(model.getAddress(), null, false, true);
        boolean alarmoff = AlarmOffManager.getInstance().isPending(threadId);
        
        // Blocked takes precedence over alarm-off; with neither, the tag is hidden so a recycled
        // row loses its old tag.
        if (blocked) {
        	holder.tagImage.setVisibility(View.VISIBLE);
        	holder.tagImage.setImageResource(R.drawable.list_tag_profile_block);
		} else if (alarmoff) {
			holder.tagImage.setVisibility(View.VISIBLE);
			holder.tagImage.setImageResource(R.drawable.list_tag_profile_alarm);
		} else {
			holder.tagImage.setVisibility(View.GONE);
		}
		
		// Kind 11 for an address that is not a saved contact is drawn like kind 33, which hides
		// the type container. Kind 11 shows the label, and kind 22 shows the container without
		// text. Any other kind leaves these views as the recycled row had them.
		if (type == 11 && !isContact) {
			type = 33;
		}
		switch (type) {
		case 11:
			holder.typeContainer.setVisibility(View.VISIBLE);
			holder.typeText.setVisibility(View.VISIBLE);
			holder.typeText.setText(model.getLabel());
			break;
		case 22:
			holder.typeContainer.setVisibility(View.VISIBLE);
			holder.typeText.setVisibility(View.GONE);
			break;
		case 33:
			holder.typeContainer.setVisibility(View.GONE);
			break;
		}
        return view;
	}
}
