/*
 * Feeds a ListView with card summaries in two row shapes. getItemViewType takes each item's
 * priority: 1 selects the summary layout with CardSummaryViewHolder, and any other value selects
 * the sub layout with CardSubViewHolder. Sub rows also let the user edit a nickname through
 * CardNicknameClickListener. Divider lines in both shapes depend on whether the neighbouring items
 * report isPriority.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.model.CardSummary;

import java.util.ArrayList;

final class CardSummaryAdapter extends BaseAdapter {

    /**
     * Read by CardNicknameClickListener, which casts it to TCardSummaryActivity to host the
     * nickname dialog.
     */
    final Activity activity;

    private final LayoutInflater inflater;

    /**
     * Each instance holds its own list, set once by its constructor.
     */
    ArrayList items;

    /**
     * The -1 defaults are replaced by the constructor with the summary and sub row layouts.
     */
    private int summaryLayoutId = -1;
    private int subLayoutId = -1;

    private boolean selectable;

    public CardSummaryAdapter(final Activity activity, ArrayList list) {
        super();

        this.selectable = false;
        this.activity = activity;
        items = new ArrayList();
        items.addAll(list);
        this.summaryLayoutId = R.layout.row_card_summary;
        this.subLayoutId = R.layout.row_card_summary_sub;

        this.inflater = LayoutInflaterProvider.getLayoutInflater(this.activity);
    }

    /**
     * Returns 1 (the summary shape) while the list is empty. Otherwise it returns the item's
     * priority unchanged, and getView compares that value with 1 to pick the layout.
     */
    @Override
    public final int getItemViewType(final int position) {
        final CardSummary item;
        int type = 1;
        if (TextValidator.isEmpty(items)) {
            return type;
        }
        item = (CardSummary) items.get(position);
        type = item.priority;
        return type;
    }

    /**
     * Invalidates the list only when the value really changes, so calls that repeat the current
     * value trigger no rebuild.
     */
    public final void setSelectable(final boolean selectable) {
        if (this.selectable != selectable) {
            this.selectable = selectable;
            this.notifyDataSetInvalidated();
        }
    }

    /**
     * Two types let the ListView keep a separate recycle pool for each layout, so a convertView
     * handed to getView was inflated for the same shape.
     */
    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * An empty items list reports 0 rows.
     */
    @Override
    public final int getCount() {
        int count = 0;
        if (TextValidator.isEmpty(items)) {
            return count;
        }
        count = items.size();
        return count;
    }

    @Override
    public final Object getItem(final int position) {
        Object item = items.get(position);
        return item;
    }

    /**
     * The position doubles as the row id.
     */
    @Override
    public final long getItemId(final int index) {
        return (long) index;
    }

    /**
     * Reuses convertView when given and takes its holder from the tag. Otherwise it inflates the
     * layout for the row's type and tags a new holder. It then binds either the summary fields or
     * the sub fields.
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        CardSummaryViewHolder holder = null;
        CardSubViewHolder holderSub = null;
        // Only type 1 gets the summary layout; every other type value falls to the sub branch.
        int summaryViewType = 1;
        int viewType = this.getItemViewType(position);
        CardSummary item = (CardSummary)this.getItem(position);
        if (convertView == null) {
            if (viewType == summaryViewType) {
                view = this.inflater.inflate(this.summaryLayoutId, parent, false);
                holder = new CardSummaryViewHolder(view);
                view.setTag(holder);
            }
            else {
                view = this.inflater.inflate(this.subLayoutId, parent, false);
                holderSub = new CardSubViewHolder(view);
                view.setTag(holderSub);
            }
        }
        else if (viewType == summaryViewType) {
            view = convertView;
            holder = (CardSummaryViewHolder)view.getTag();
        }
        else {
            view = convertView;
            holderSub = (CardSubViewHolder)view.getTag();
        }

        if (viewType == summaryViewType) {
            String formatted;
            holder.title.setText((CharSequence) item.sortKey);
            String summary = item.buildSummary();
            holder.description.setText((CharSequence) summary);
            formatted = AppUtils.formatRoundedNumber(item.total);
            holder.sum.setText((CharSequence) String.format(TApplication.getInstance().getString(R.string.card_summary_payment_count_format), formatted));
            // The thumbnail appears only for priority items. INVISIBLE rather than GONE keeps its
            // space in the row.
            if (item.isPriority()) {
                holder.thumbnail.setVisibility(View.VISIBLE);
                MessageContactsDataModel contact = ContactsCache.getInstance().getMessageContact(item.currency);
                // A contact with non-blank extra info gets a named image request. Otherwise the
                // request is built from the contact's address and contact id.
                ImageRequest request = TextValidator.isBlank((CharSequence) contact.getExtraInfo()) ? ImageRequestFactory.createRequest(holder.thumbnail, contact.getAddress(), contact.getContactId(), false) : ImageRequestFactory.createNamedRequest(holder.thumbnail, contact.getExtraInfo(), contact.getDisplayName());
                ImageLoader.getInstance().display(request);
            }
            else {
                holder.thumbnail.setVisibility(View.INVISIBLE);
            }

            // Example: for items [A non-priority, B priority], position 1 has prevItem A, so the
            // top line shows. Position 0 has no previous item, so the line stays hidden.
            CardSummary prevItem = null;
            if (items.size() > 1 && position > 0) {
                prevItem = (CardSummary) items.get(position - 1);
            }
            // The top line is shown only where a priority row follows a non-priority row.
            boolean groupView = ((CardSummary) items.get(position)).isPriority() && prevItem != null && !prevItem.isPriority();
            if (groupView) {
                holder.topLine.setVisibility(View.VISIBLE);
            }
            else {
                holder.topLine.setVisibility(View.INVISIBLE);
            }


        }
        else {
            // An empty card name falls back to the payment_type_card_etc string.
            String name = item.name;
            if (TextValidator.isEmpty((CharSequence) name)) {
                name = TApplication.getInstance().getString(R.string.payment_type_card_etc);
            }
            holderSub.title.setText((CharSequence) name);

            String nickName = item.merchant;
            // An empty nickname is drawn in gray_5 and a set one in gray_6. The text is still set
            // in both cases, so a recycled row drops the previous row's nickname.
            if (TextValidator.isEmpty((CharSequence) nickName)) {
                holderSub.nickname.setTextColor(TApplication.getInstance().getResources().getColor(R.color.gray_5));
            }
            else {
                holderSub.nickname.setTextColor(TApplication.getInstance().getResources().getColor(R.color.gray_6));
            }
            holderSub.nickname.setText((CharSequence) nickName);
            // A new listener is attached on every bind, so a tap on a recycled row edits the item
            // it currently shows.
            holderSub.nickname.setOnClickListener(new CardNicknameClickListener(this, item));

            String summary = item.buildSummary();
            holderSub.description.setText((CharSequence) summary);

            String formatted = AppUtils.formatRoundedNumber(item.total);
            holderSub.sum.setText((CharSequence) String.format(TApplication.getInstance().getString(R.string.card_summary_payment_count_format), formatted));

            // Example: for [A non-priority, B non-priority, C priority], position 0 sees next B
            // and shows the bottom line. Position 1 sees next C and hides it. The last row has no
            // next item and hides it.
            int size = items.size();
            CardSummary curItem = (CardSummary) items.get(position);
            CardSummary nextItem = null;
            if (size > 1 && position + 1 < size) {
                nextItem = (CardSummary) items.get(position + 1);
            }
            // The bottom line is shown only between two consecutive non-priority rows.
            boolean groupView = !curItem.isPriority() && nextItem != null && !nextItem.isPriority();
            if (groupView) {
                holderSub.bottomLine.setVisibility(View.VISIBLE);
            }
            else {
                holderSub.bottomLine.setVisibility(View.INVISIBLE);
            }
        }

        return view;

    }
}
