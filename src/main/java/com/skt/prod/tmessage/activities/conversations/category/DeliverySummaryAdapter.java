/*
 * Binds delivery invoices into row_delivery_summary rows. getView fills a DeliveryItemViewHolder
 * from the item, the contact of its last sender and its delivery company. It picks which status
 * views are visible from deliveryStatus and wires the detail and hide buttons to fresh listeners.
 * selectedIds holds the invoice numbers whose status requests are still running, so the spinner
 * survives row recycling.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.cache2.SpamCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.database.model.CompanyDataModel;
import com.skt.prod.tmessage.database.model.DeliveryDataModel;

import java.util.HashSet;
import java.util.List;

final class DeliverySummaryAdapter extends ArrayAdapter {

    Activity activity;

    private final LayoutInflater inflater;
    private int layoutId = -1;

    /**
     * Invoice numbers are added by DeliveryDetailClickListener and removed by
     * DeliveryRequestCallback; getView only reads the set.
     */
    final HashSet selectedIds = new HashSet();

    public DeliverySummaryAdapter (final Activity activity, List list) {
        super(activity, R.layout.row_delivery_summary, list);

        this.activity = activity;

        this.layoutId = R.layout.row_delivery_summary;

        this.inflater = LayoutInflaterProvider.getLayoutInflater(this.activity);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        DeliveryItemViewHolder holder;
        // A single layout is used, so any recycled convertView carries a DeliveryItemViewHolder in
        // its tag.
        if (convertView == null) {
            view = this.inflater.inflate(this.layoutId, parent, false);
            holder = new DeliveryItemViewHolder(this, view);
            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (DeliveryItemViewHolder)view.getTag();
        }

        DeliveryDataModel item = (DeliveryDataModel)this.getItem(position);

        MessageContactsDataModel contact = ContactsCache.getInstance().getMessageContact(item.lastMessageAddress);
        ImageRequest request = null;
        // A contact with non-blank extra info gets a named image request. Otherwise the request is
        // built from its address and contact id.
        if (TextValidator.isBlank((CharSequence) contact.getExtraInfo())) {
            request = ImageRequestFactory.createRequest(holder.thumbnail, contact.getAddress(), contact.getContactId(), false);
        }
        else {
            request = ImageRequestFactory.createNamedRequest(holder.thumbnail, contact.getExtraInfo(), contact.getDisplayName());
        }
        ImageLoader.getInstance().display(request);

        holder.senderInfo.setText((CharSequence) contact.resolveDisplayName(true));

        CompanyDataModel company = SpamCache.getInstance().getInfo(item.deliveryCompanyAddress, false);
        String companyName;
        // When SpamCache has no entry, the raw company address is shown instead, giving text like
        // "<address> <invoiceNumber>".
        if (company != null) {
            companyName = company.name;
        }
        else {
            companyName = item.deliveryCompanyAddress;
        }

        holder.deliveryInfo.setText((CharSequence) String.format("%s %s", companyName, item.invoiceNumber));

        // Status -1 hides the time, status and item name and shows the no-info text. Status 0
        // shows the update time with the same no-info text. Any other value shows location, status
        // text and time, and shows the item name only when it is non-empty.
        int status = item.deliveryStatus;
        if (status == -1) {
            holder.updatedAt.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            holder.deliveryItem.setVisibility(View.GONE);
            holder.location.setText((CharSequence) TApplication.getInstance().getString(R.string.delivery_info_none1));
        }
        else if (status == 0) {
            holder.updatedAt.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
            holder.deliveryItem.setVisibility(View.GONE);
            // Both this branch and the final branch format updatedAt with the same pattern through
            // formatMillisKorea.
            String formatted = DateUtils2.formatMillisKorea(item.updatedAt, "M\uc6d4 d\uc77c a h:mm");
            holder.updatedAt.setText((CharSequence) formatted);
            holder.location.setText((CharSequence) TApplication.getInstance().getString(R.string.delivery_info_none1));
        }
        else {
            holder.updatedAt.setVisibility(View.VISIBLE);

            holder.status.setVisibility(View.VISIBLE);

            holder.location.setText((CharSequence) item.deliveryLocation);
            holder.status.setText((CharSequence) item.deliveryStatusText);

            if (TextValidator.isEmpty((CharSequence) item.deliveryItemName)) {
                holder.deliveryItem.setVisibility(View.GONE);
            }
            else {
                holder.deliveryItem.setVisibility(View.VISIBLE);
                holder.deliveryItem.setText((CharSequence) item.deliveryItemName);
            }

            String formatted = DateUtils2.formatMillisKorea(item.updatedAt, "M\uc6d4 d\uc77c a h:mm");
            holder.updatedAt.setText((CharSequence) formatted);
        }

        boolean needs = item.needsRefresh();
        // Enablement is recomputed from needsRefresh on every bind, so a rebind also resets a
        // button the click listener disabled.
        holder.detailButton.setEnabled(needs);

        boolean selectable;
        // A row without a running request is explicitly hidden, so a recycled view does not keep
        // another invoice's spinner.
        if (selectedIds.contains(item.invoiceNumber)) {
            selectable = true;
        }
        else {
            selectable = false;
        }
        setProgressVisible(holder, selectable);

        TextView informer = holder.detailButton;
        // Both listeners are replaced on every bind, so taps act on the item this row currently
        // shows.
        holder.detailButton.setOnClickListener(new DeliveryDetailClickListener(this, informer, holder, item));

        holder.hideButton.setOnClickListener(new DeliveryHideClickListener(this, item));

        return view;
    }

    /**
     * When active is true, shows the overlay and starts a linear rotation of one full turn every
     * 1000 ms, with a repeat count of -1 so it repeats indefinitely. When false, it only sets the
     * container to GONE.
     */
    static void setProgressVisible(final DeliveryItemViewHolder holder, final boolean active) {
        if (active) {
            holder.progressView.setVisibility(View.VISIBLE);

            RotateAnimation anim = new RotateAnimation(0.0f, 360f, 1, 0.5f, 1, 0.5f);
            anim.setDuration(1000);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(-1);

            holder.progressImg.startAnimation(anim);
        }
        else {
            holder.progressView.setVisibility(View.GONE);
        }
    }
}
