/*
 * Backs the expandable search result list with three fixed groups, contacts (0), messages (1) and
 * memos (2), each a list of SearchItem replaced as a whole through its setter. Group rows use
 * HeaderViewHolder and child rows ItemViewHolder, each stored as the row's view tag for recycling.
 * bindItem fills a child row from its item: name, preview, highlight, thumbnail, status tag and
 * check box. In selection mode, items are tracked by SearchItem.getKey in a selection map and a
 * marked map. Each setItemSelected call reports counts to the SelectionCountListener2 and redraws
 * the list.
 */
package com.skt.prod.tmessage.activities.search;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.activities.actions.MessageDateFormatter;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.business.theme.TextSizeType;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class SearchResultAdapter extends BaseExpandableListAdapter {


    /**
     * Shown in place of missing names, count texts and subjects.
     */
    private static String emptyText = "";


    private final LayoutInflater inflater;
    /**
     * The search terms to highlight; while this is null, bindItem does not touch a row's preview
     * text, text sizes or highlights.
     */
    String[] highlightTexts;
    /**
     * Changed only through setSelectionMode, which also clears both selection maps.
     */
    private boolean selectionMode;
    /**
     * Receives counts after each setItemSelected call; it may be null.
     */
    SelectionCountListener2 listener;

    /**
     * Each list backs one group and holds SearchItem objects. The setters copy the given items in,
     * so the caller's list can change afterwards without affecting the adapter.
     */
    final ArrayList contactResults;
    final ArrayList messageResults;
    final ArrayList memoResults;

    /**
     * Selected items keyed by SearchItem.getKey, so items with equal keys share one entry.
     */
    final HashMap selectedItems;
    /**
     * The selected items whose hasAttachment flag is set. setItemSelected keeps it in step with
     * selectedItems, and setSelectionMode clears it.
     */
    final HashMap selectedMarkedItems;

    SearchResultAdapter(final Context ctx) {
        super();

        inflater = LayoutInflaterProvider.getLayoutInflater(ctx);
        highlightTexts = null;
        contactResults = new ArrayList();
        messageResults = new ArrayList();
        memoResults = new ArrayList();
        selectedItems = new HashMap();
        selectedMarkedItems = new HashMap();
        selectionMode = false;
        listener = null;
    }

    @Override
    public final int getGroupCount() {
        // All three groups always exist, even when empty; an empty group hides its header instead.
        return 3;
    }

    @Override
    public final int getChildrenCount(final int groupPosition) {
        int count;

        switch(groupPosition) {
            case 0:
                count = contactResults.size();
                break;
            case 1:
                count = messageResults.size();
                break;
            case 2:
                count = memoResults.size();
                break;
            default:
                count = 0;
                break;
        }

        return count;
    }

    @Override
    public final Object getGroup(final int groupPosition) {
        // Items are not exposed through getGroup or getChild; the typed getters below return them.
        return null;
    }

    @Override
    public final Object getChild(final int groupPosition, final int childPosition) {
        return null;
    }

    @Override
    public final long getGroupId(final int groupPosition) {
        // Positions 0 to 2 use the position as the group id, and any other position gets -1.
        long count;

        switch(groupPosition) {
            case 0:
            case 1:
            case 2:
                count = groupPosition;
                break;
            default:
                count = -1L;
                break;
        }

        return count;
    }

    @Override
    public final long getChildId(final int groupPosition, final int childPosition) {
        // Child ids are all 0, and hasStableIds reports false, so the list view cannot use ids to
        // match rows across data changes.
        return 0L;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        HeaderViewHolder holder;

        // A recycled header row carries the holder that was set as its tag when the row was first
        // inflated.
        if (convertView != null) {
            holder = (HeaderViewHolder)convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.row_search_header, parent, false);
            holder = new HeaderViewHolder(convertView);

            convertView.setTag(holder);
        }

        switch(groupPosition) {
            case 0:
                holder.bindHeader(groupPosition, contactResults.size());
                break;
            case 1:
                holder.bindHeader(groupPosition, messageResults.size());
                break;
            case 2:
                holder.bindHeader(groupPosition, memoResults.size());
                break;
        }

        // The header's status indicator shows the expanded state through its selected flag.
        holder.statusView.setSelected(isExpanded);

        return convertView;
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
        ItemViewHolder holder;

        if (convertView != null) {
            holder = (ItemViewHolder)convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.row_search_conversation, parent, false);
            holder = new ItemViewHolder(this, convertView);
            convertView.setTag(holder);
        }

        // childPosition must be below the group's current size, as ArrayList.get throws otherwise.
        switch(groupPosition) {
            case 0:
            	bindItem((SearchItem)contactResults.get(childPosition), holder, groupPosition);
                break;
            case 1:
            	bindItem((SearchItem)messageResults.get(childPosition), holder, groupPosition);
                break;
            case 2:
            	bindItem((SearchItem)memoResults.get(childPosition), holder, groupPosition);
                break;
        }

        // The last row of a group hides its divider: with 3 children, position 2 hides it and
        // positions 0 and 1 show it.
        if(getChildrenCount(groupPosition)-1 == childPosition) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public final boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    /**
     * Switching mode in either direction drops every selection and redraws the list; calling with
     * the current mode does nothing. The listener is not told about the cleared selection.
     */
    final void setSelectionMode(final boolean enable) {
        if (selectionMode != enable) {
            selectionMode = enable;
            selectedItems.clear();
            selectedMarkedItems.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contact group with a copy of the given items and redraws; setMessageResults and
     * setMemoResults follow the same pattern.
     */
    final void setContactResults(final List items) {
        contactResults.clear();

        if(TextValidator.isEmpty((List<?>)items) == false) {
            contactResults.addAll(items);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns null for positions at or past the end; a negative position throws from
     * ArrayList.get. The message and memo getters behave the same way.
     */
    final SearchItem getContactItem(final int position) {
    	SearchItem item;

        if (position >= contactResults.size()) {
            item = null;
        } else {
            item = (SearchItem)contactResults.get(position);
        }

        return item;
    }

    final void setMessageResults(final List items) {
        messageResults.clear();

        if(TextValidator.isEmpty((List<?>)items) == false) {
            messageResults.addAll(items);
        }

        notifyDataSetChanged();
    }

    final void setMemoResults(final List items) {
        memoResults.clear();

        if(TextValidator.isEmpty((List<?>)items) == false) {
            memoResults.addAll(items);
        }

        notifyDataSetChanged();
    }

    final SearchItem getMessageItem(final int position) {
    	SearchItem item;

        if (position >= messageResults.size()) {
            item = null;
        } else {
            item = (SearchItem)messageResults.get(position);
        }

        return item;
    }

    final SearchItem getMemoItem(final int position) {
    	SearchItem item;

        if (position >= memoResults.size()) {
            item = null;
        } else {
            item = (SearchItem)memoResults.get(position);
        }

        return item;
    }

    /**
     * Fills one child row; a null item or holder leaves the row unchanged. Properties are reset or
     * overwritten here because the holder may still show the previous item's values.
     */
    private void bindItem(final SearchItem item, final ItemViewHolder holder, final int groupPosition) {
        if(item != null && holder != null) {

            final List contacts = item.contacts;

            if (TextValidator.isEmpty(contacts) == false) {

                final TSearchResultTextView addressTextView = holder.userTitle;
                // The deco icon is cleared first so a recycled row drops the previous contact's
                // image unless a new one is set below.
                if (TextValidator.isEmpty(contacts) == false && addressTextView != null) {
                    addressTextView.setRightDecoIconBitmap(null);
                    // A lone contact with a negative contact id and the user's own number is
                    // titled with the myself string.
                    if (contacts.size() == 1 && ((MessageContactsDataModel)contacts.get(0)).getContactId() < 0L
                            && AppUtils.isOwnPhoneNumber(((MessageContactsDataModel)contacts.get(0)).getAddress())) {
                        addressTextView.setMainText(TApplication.getInstance().getString(R.string.myself));
                    } else {
                        // Otherwise the first contact names the row, with ContactNameResolver as
                        // the fallback when its name is blank. The own-number check repeats here
                        // for the first of several contacts.
                        String nameText = "";
                        String countText = "";
                        if (contacts.size() > 0) {
                            String address = ((MessageContactsDataModel)contacts.get(0)).getAddress();
                            nameText = ((MessageContactsDataModel)contacts.get(0)).getName();

                            if (TextValidator.isBlank((CharSequence)nameText)) {
                                nameText = ContactNameResolver.resolveSenderName(address);
                            }

                            if (((MessageContactsDataModel)contacts.get(0)).getContactId() < 0L) {
                                if (AppUtils.isOwnPhoneNumber(address)) {
                                    nameText = TApplication.getInstance().getString(R.string.myself);
                                }
                            }

                            // Extra recipients are counted after the first, so 3 contacts format
                            // the count text with 2.
                            if (contacts.size() > 1) {
                                countText = String.format(TApplication.getInstance().getString(R.string.new_message_reception_single), contacts.size() - 1);
                            }
                        }

                        addressTextView.setMainText(nameText);
                        addressTextView.setPostText(countText);

                        // Only a single contact gets a contact image beside the name.
                        if (contacts.size() == 1) {
                            addressTextView.setRightDecoIconBitmap(BitmapCache.getContactImage((MessageContactsDataModel)contacts.get(0)));
                        }
                    }
                }
            } else {
                // With no contacts, the title texts are blanked and the info icon is hidden.
                holder.userTitle.setRightDecoIconBitmap(null);
                holder.userTitle.setMainText(emptyText);
                holder.userTitle.setPostText(emptyText);
                holder.infoIcon.setVisibility(View.GONE);
            }

            if(highlightTexts != null) {
                String text = emptyText;

                if(groupPosition == 0) {
                    text = item.getText();
                } else if(groupPosition == 1) {
                    text = item.getText();
                } else if(groupPosition == 2) {
                    // Memo rows preview the subject; contact and message rows preview the text.
                    text = item.subject == null ? emptyText : item.subject;
                }

                // Each newline becomes two spaces so the preview stays on one line: "a\nb" becomes
                // "a  b".
                text = text.replace("\n", "  ");

                holder.userTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.TITLE));
                holder.lastMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.MESSAGE));

                holder.lastMessage.setMainText(text);

                // Contact results highlight the matched name, while message and memo results
                // highlight the preview. The other view's highlight is cleared because the row may
                // be recycled.
                if(groupPosition == 0) {
                    holder.userTitle.setHighlightTextList(highlightTexts);
                    holder.lastMessage.setHighlightTextList(null);
                } else if(groupPosition == 1) {
                    holder.userTitle.setHighlightTextList(null);
                    holder.lastMessage.setHighlightTextList(highlightTexts);
                } else if(groupPosition == 2) {
                    holder.userTitle.setHighlightTextList(null);
                    holder.lastMessage.setHighlightTextList(highlightTexts);
                }
            }

            if (contacts.size() > 0) {
                ImageRequest request;
                MessageContactsDataModel contact = (MessageContactsDataModel)contacts.get(0);

                // Without extra info, the thumbnail is requested by the first contact's address
                // and contact id. Several contacts also pass a key built from their distinct
                // normalized addresses, so addresses normalizing to a, b, a give "[a, b]". With
                // extra info, a named request built from it and the contact's name is used
                // instead.
                if (TextValidator.isBlank((CharSequence)contact.getExtraInfo()) == true) {
                    final List<String> recipients = new ArrayList<String>();
                    for (MessageContactsDataModel curObj : (List<MessageContactsDataModel>) contacts) {
                        String address = TextValidator.normalize(curObj.getAddress());
                        if(recipients.contains(address) == false) {
                            recipients.add(address);
                        }
                    }
                    if (contacts.size() == 1) {
                        request = ImageRequestFactory.createRequest(holder.thumbnail, contact.getAddress(), contact.getContactId(), false);
                    } else {
                        request = ImageRequestFactory.createRequestWithKey(holder.thumbnail, contact.getAddress(), contact.getContactId(), recipients.toString());
                    }
                } else {
                    request = ImageRequestFactory.createNamedRequest(holder.thumbnail, contact.getExtraInfo(), contact.getName());
                }

                ImageLoader.getInstance().display(request);
            }

            // Rows with several contacts hide the tag. A lone contact shows the block tag first,
            // else the alarm tag when muted, else INVISIBLE, which keeps the icon's space in the
            // layout.
            if (contacts.size() > 1) {
                holder.infoIcon.setVisibility(View.GONE);
            } else if (contacts.size() == 1) {
                if (item.blocked == true) {
                    holder.infoIcon.setVisibility(View.VISIBLE);
                    holder.infoIcon.setImageResource(R.drawable.list_tag_profile_block);
                } else if (item.muted == true) {
                    holder.infoIcon.setVisibility(View.VISIBLE);
                    holder.infoIcon.setImageResource(R.drawable.list_tag_profile_alarm);
                } else {
                    holder.infoIcon.setVisibility(View.INVISIBLE);
                }
            }

            holder.lastMessageDate.setText(MessageDateFormatter.formatListDate(item.date));

            // The new-message icon appears only for unread items.
            holder.newMessageIcon.setVisibility(item.read ? View.GONE : View.VISIBLE);

            // Outside selection mode the check box is hidden and unchecked; in selection mode it
            // is checked when the item's key is in selectedItems.
            holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setSelected(selectionMode && selectedItems.get(item.getKey()) != null);
        }
    }

    /**
     * Adds or removes an item by key. Selecting also puts an item with hasAttachment into the
     * marked map, and deselecting removes it from both maps. The listener's first value counts
     * only contact and message results, so 4 contacts and 6 messages give 10 whatever the memo
     * count. A null item is ignored without notifying anyone.
     */
    final void setItemSelected(final SearchItem item, final boolean selected) {
        if(item != null) {
            if(selected) {
                selectedItems.put(item.getKey(), item);
                if (item.hasAttachment) {
                    selectedMarkedItems.put(item.getKey(), item);
                }
            } else {
                selectedItems.remove(item.getKey());
                selectedMarkedItems.remove(item.getKey());
            }

            if(listener != null) {
                listener.onCountsChanged((messageResults.size() + contactResults.size()), selectedItems.size());
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Looks up by key, so a different SearchItem object with the same key counts as selected.
     */
    final boolean isItemSelected(final SearchItem item) {
    	boolean b;

        if(item != null && selectedItems.get(item.getKey()) != null) {
            b = true;
        } else {
            b = false;
        }

        return b;
    }

    /**
     * Returns a new list of the selected items in HashMap iteration order, so changing it does not
     * alter the selection.
     */
    final List getSelectedItems() {
        final List list = new ArrayList();

        list.addAll(selectedItems.values());

        return list;
    }

    /**
     * Counts all three groups, unlike the listener total in setItemSelected, which leaves memos
     * out.
     */
    final int getTotalCount() {
        return (contactResults.size() + messageResults.size() + memoResults.size());
    }
}
