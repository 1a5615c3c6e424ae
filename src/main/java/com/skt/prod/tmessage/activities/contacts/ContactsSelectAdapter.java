/*
 * List adapter that shows selectable contacts, with a header wherever the initial consonant
 * changes, built on RecipientAdapter's selection state. getView binds a ContactViewHolder2 row
 * with the header, a display name, search highlighting of name and number, an avatar request to
 * ImageLoader and a checkbox. The display name becomes the "myself" string for the own number when
 * it is not in the contacts. The SectionIndexer methods delegate to a ContactsSectionIndexer that
 * is rebuilt on every setItems, so fast-scroll positions follow the current list. Row clicks go to
 * a ContactItemClickListener that is attached to the parent list each time a row is drawn.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SectionIndexer;

import com.skt.prod.comm.lib.util.HangulSearch;
import com.skt.prod.comm.lib.util.HighlightResult;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.RecipientAdapter;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.contacts.ContactsBaseModel;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.contacts.ContactsDetailModel;

import java.util.List;
import java.util.Locale;

public class ContactsSelectAdapter extends RecipientAdapter implements SectionIndexer {
	/**
	 * Rebuilt from the current items whenever setItems runs, so section lookups match positions in
	 * items.
	 */
	ContactsSectionIndexer sectionIndex;
	/**
	 * Text matched for highlighting; a blank value turns highlighting off and draws names in
	 * black_1 instead of gray_6.
	 */
	String searchQuery;
	private final AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(this);
	
	public ContactsSelectAdapter(TContactsBaseTabFragment owner, Activity activity, List model, List validSelected, boolean removable, int multiSelect, boolean selectAllMode) {
		super(owner, activity, model, validSelected, removable, multiSelect, selectAllMode);
		sectionIndex = new ContactsSectionIndexer(model);
	}
	
	/* (non-Javadoc)
	 * @see com.skt.prod.tmessage.activities.base.RecipientAdapter#setItems(java.util.List)
	 */
	@Override
	public void setItems(List participants) {
		// The caller's list object itself becomes items, and the section index is rebuilt from it
		// before the redraw.
		this.items = participants;
		sectionIndex = new ContactsSectionIndexer(items);
		notifyDataSetChanged();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = layoutInflater.inflate(R.layout.contact_select_profile_item, parent, false);
			view.setTag(new ContactViewHolder2(this, view));
		}
		
		// Every item that is drawn must be a ContactsDataModel.
		ContactsDataModel model = (ContactsDataModel)(ContactsBaseModel)items.get(position);
		ContactViewHolder2 viewHolder = (ContactViewHolder2)view.getTag();
		
		// small alphabet before name
		bindSectionHeader(position, viewHolder, model.getDisplayName());
		
		// 노출명 객체 구분
		String dn;
		// The own number gets the "myself" string only when no exact contact exists for it;
		// otherwise the name comes from the message-contact cache.
		if (AppUtils.isOwnPhoneNumber(model.getAddress()) && ContactsCache.getInstance().findContactExact(model.getAddress()) == null) {
			dn = TApplication.getInstance().getString(R.string.myself);
		} else {
			dn = ContactsCache.getInstance().resolveMessageContact(model.getAddress()).getDisplayName();
		}
		
		// 이름/전화번호 하이라이트 처리
		if (TextValidator.isBlank(searchQuery)) {
			viewHolder.nameText.setText(dn);
			viewHolder.nameText.setTextColor(TApplication.getInstance().getResources().getColor(R.color.black_1));
		} else {
			viewHolder.nameText.setText(highlightMatch(dn, searchQuery));
			viewHolder.nameText.setTextColor(TApplication.getInstance().getResources().getColor(R.color.gray_6));
		}
		
		ImageRequest req;
        // Set up the ImageRequest
        if (TextValidator.isBlank(model.getExtraInfo())) {
        	req = ImageRequestFactory.createRequest(viewHolder.avatar, model.getAddress(), model.getContactId(), false);
	    } else {
	    	req = ImageRequestFactory.createNamedRequest(viewHolder.avatar, model.getExtraInfo(), model.getDisplayName());
	    }
	    ImageLoader.getInstance().display(req);

		final String label = model.getLabel();
		viewHolder.phoneText.setText(label);
		// label 정보가 있을 경우 number 정보 앞에 추가.
		if (TextValidator.isNotEmpty(label)) {
			viewHolder.phoneText.append(" ");
		}
		// With an empty query, highlightMatch returns the number unchanged.
		CharSequence number = highlightMatch(model.getDisplayNumber(), searchQuery);
		viewHolder.phoneText.append(number);

		// With multiSelect set, the row has no checkbox because a click returns the contact at
		// once; otherwise the checkbox mirrors isSelected.
		if (multiSelect) {
			viewHolder.checkBox.setVisibility(View.GONE);
		} else {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			if (isSelected(model)) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}
			// The checkbox is activated only while isAtLimit returns false.
			viewHolder.checkBox.setActivated(!isAtLimit());
		}
		
		// The listener is set on every getView call, and a subclass's getView may overwrite it
		// afterwards.
		if (parent instanceof AdapterView) {
			((AdapterView)parent).setOnItemClickListener(itemClickListener);
		}
		return view;
	}

	/**
	 * Shows the header only when the row's uppercased initial consonant differs from the previous
	 * row's, and always at position 0. Shows the divider only when the next row has the same
	 * initial. For rows with initials A, A, B: the first shows header A and a divider, the second
	 * hides both, and the third shows header B with no divider.
	 */
	void bindSectionHeader(int position, ContactViewHolder2 viewHolder, String name) {
		ContactsBaseModel baseModel =  null;
		if (position == 0) {
            baseModel = null;
        } else {
            baseModel = (ContactsBaseModel) items.get(position - 1);
        }
		
		ContactsBaseModel nextBaseModel =  null;
        // The last row has no next neighbour, so its divider is hidden.
        if (position == getCount() - 1) {
        	nextBaseModel = null;
        } else {
        	nextBaseModel = (ContactsBaseModel) items.get(position + 1);
        }
 
        String _first = HangulSearch.getInitialConsonant(name).toUpperCase(Locale.getDefault());
        
        // small alphabet
        if (baseModel != null) {
            String prev = HangulSearch.getInitialConsonant(baseModel.getDisplayName()).toUpperCase(Locale.getDefault());
            boolean theSame = prev.equals(_first);
            if (theSame) {
                viewHolder.sectionHeader.setVisibility(View.GONE);
            } else {
                viewHolder.sectionHeader.setText(_first);
                viewHolder.sectionHeader.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.sectionHeader.setText(_first);
            viewHolder.sectionHeader.setVisibility(View.VISIBLE);
        }
 
        if (nextBaseModel != null) {
        	// cell seperater
            String nextFirst = HangulSearch.getInitialConsonant(nextBaseModel.getDisplayName()).toUpperCase(Locale.getDefault());
            if (nextFirst.equals(_first)) {
            	viewHolder.divider.setVisibility(View.VISIBLE);
            } else {
            	viewHolder.divider.setVisibility(View.GONE);
            }
        } else {
        	viewHolder.divider.setVisibility(View.GONE);
        }
	}

	/**
	 * Returns the name unchanged when the filter is empty or nothing matches; otherwise returns
	 * text with the match in the highlight color.
	 */
	private static CharSequence highlightMatch(String name, String filterArg) {
		if (TextValidator.isEmpty(filterArg)) {
			return name;
		}
		HighlightResult hlmatch = HangulSearch.highlightMatch(name, filterArg, TApplication.getInstance().getResources().getColor(R.color.color_contact_item_highlight_text));
		if (hlmatch.matched) return hlmatch.result;
		return name;
	}
	
	/* (non-Javadoc)
	 * @see com.skt.prod.tmessage.activities.base.RecipientAdapter#isEnabled(int)
	 */
	@Override
	public boolean isEnabled(int position) {
		// Rows holding a ContactsDetailModel are not clickable.
		return !(items.get(position) instanceof ContactsDetailModel);
	}

	@Override
	public Object[] getSections() {
		// Without an indexer, a single blank section is reported.
		return sectionIndex == null ? new String[] { " " } : sectionIndex.getSections();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		int position = -1;
		if (this.sectionIndex != null) {
			ContactsSectionIndexer indexer = this.sectionIndex;
			// A section index out of range gives -1 instead of an exception.
			if (sectionIndex >= 0 && sectionIndex < indexer.sectionNames.size()) {
				position = (Integer) indexer.sectionPositions.get(sectionIndex);
			}
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionIndex == null ? -1 : sectionIndex.getSectionForPosition(position);
	}

}
