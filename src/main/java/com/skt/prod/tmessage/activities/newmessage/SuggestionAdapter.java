/*
 * List adapter that shows each suggested contact as a row with a profile image, a name and, in
 * some cases, a number. Rows are inflated once and then recycled through a SuggestionViewHolder
 * stored as the view tag. Each bind resets text, visibility, text size and image so a recycled row
 * keeps nothing from its previous contact. Images load through the shared ImageLoader.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.activities.widget.CircledImageView;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.contacts.ContactsDataModel;

import java.util.List;

final class SuggestionAdapter
  extends BaseAdapter
{
  private LayoutInflater inflater;
  /**
   * May be null, in which case getCount reports 0 and the list asks for no rows.
   */
  private final List contacts;
  
  public SuggestionAdapter(Context context, List contacts)
  {
    this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
    this.contacts = contacts;
  }
  
  public final int getCount()
  {
    return contacts == null ? 0 : contacts.size();
  }
  
  public final Object getItem(int position)
  {
    return contacts.get(position);
  }
  
  public final long getItemId(int position)
  {
    // The position is the id, so ids do not stay with a contact when the list changes.
    return position;
  }
  
  public final View getView(int position, View view, ViewGroup parent)
  {
    SuggestionViewHolder vh;
    if (view == null)
    {
      // attachToRoot is false because the list attaches the row itself.
      view = inflater.inflate(R.layout.row_newmessage_suggestion_contact_item, parent, false);
      
      vh = new SuggestionViewHolder(this);
      vh.imageView = ((CircledImageView)view.findViewById(R.id.image_contact_profile));
      vh.nameView = ((TextView)view.findViewById(R.id.txt_contact_name));
      vh.numberView = ((TextView)view.findViewById(R.id.txt_contact_number));
      view.setTag(vh);
    }
    else
    {
      vh = (SuggestionViewHolder)view.getTag();
    }
    ContactsDataModel contact = (ContactsDataModel)contacts.get(position);
    // Contacts that have an id, or whose address passes AppUtils.isOwnPhoneNumber, show the name
    // and the resolved number at 14dp. Others show only the resolved address, at 12dp, with the
    // number hidden. Both branches set visibility and size, which recycled rows rely on.
    if ((contact.hasContactId()) || (AppUtils.isOwnPhoneNumber(contact.getAddress())))
    {
      vh.nameView.setText(contact.getDisplayName());
      vh.numberView.setText(ContactNameResolver.resolveDisplayName(contact.getAddress()));
      vh.numberView.setVisibility(View.VISIBLE);
      vh.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }
    else
    {
      vh.nameView.setText(ContactNameResolver.resolveDisplayName(contact.getAddress()));
      vh.numberView.setVisibility(View.GONE);
      vh.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    }
    // A blank extra info selects a request built from address and contact id; otherwise a named
    // request uses the extra info and display name.
    ImageRequest request = TextValidator.isBlank((CharSequence)contact.getExtraInfo()) ? 
      ImageRequestFactory.createRequest(vh.imageView, contact.getAddress(), contact.getContactId(), false) : 
      ImageRequestFactory.createNamedRequest(vh.imageView, contact.getExtraInfo(), contact.getDisplayName());
    
    ImageLoader.getInstance().display(request);
    return view;
  }
}
