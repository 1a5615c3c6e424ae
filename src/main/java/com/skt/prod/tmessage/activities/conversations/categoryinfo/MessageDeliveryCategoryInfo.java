/*
 * Header card for delivery messages. It shows the sender, the carrier and invoice number, the
 * delivery state and the item name, and a detail button that requests fresh delivery status.
 * bindData fills the card from a DeliveryDataModel and attaches a new DeliveryDetailClickListener
 * on each call. That listener and DeliveryRequestCallback use showProgress to show the spinner
 * while the request runs and hide it when the request ends.
 */
package com.skt.prod.tmessage.activities.conversations.categoryinfo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.cache2.SpamCache;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.database.model.CompanyDataModel;
import com.skt.prod.tmessage.database.model.DeliveryDataModel;

/**
 * @Description The type Message delivery category info.
 */
public final class MessageDeliveryCategoryInfo extends CategoryInfoBase {
    /**
     * Shows the rotating progress indicator, or hides it.
     */
    static void showProgress(MessageDeliveryCategoryInfo info, boolean show) {
        // Static and package-private so that DeliveryDetailClickListener and
        // DeliveryRequestCallback can toggle the spinner. The card must already be attached, since
        // contentView is read here.
        ViewGroup progressView = (ViewGroup) info.contentView.findViewById(R.id.progressView);
        ImageView progressImg = (ImageView) info.contentView.findViewById(R.id.progressImg);
        if (show) {
            progressView.setVisibility(View.VISIBLE);
            // Turns the image a full 360 degrees about its own center every 1000 ms, at constant
            // speed, and repeats without end until the view is hidden.
            RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(1000);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            progressImg.startAnimation(anim);
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    public MessageDeliveryCategoryInfo(int categoryId, String title) {
        super(categoryId, title);
    }

    /* (non-Javadoc)
     * @see com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryView#attach(android.view.ViewGroup, android.app.Activity, com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryListener)
     */
    @Override
    public final void attach(final ViewGroup parent, final Activity activity, final CategoryListener listener) {
        this.attachLayout(parent, activity, listener, R.layout.layout_delivery_category_info);
    }

    /* (non-Javadoc)
     * @see com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryView#bindData(java.lang.Object)
     */
    @Override
    public final void bindData(Object object) {
        DeliveryDataModel model = (DeliveryDataModel) object;
        TextView countTextView = (TextView) contentView.findViewById(R.id.conversation_list_header_delivery_count);

        // A null model means there is no delivery to show. The empty block appears, the count is
        // hidden, and the action button is disabled; it is enabled again once a model is bound.
        if(model==null) {
            contentView.findViewById(R.id.conversation_list_header_delivery_info_wrapper).setVisibility(View.GONE);
            contentView.findViewById(R.id.conversation_list_header_delivery_info_wrapper_none).setVisibility(View.VISIBLE);
            actionButton.setEnabled(false);
            countTextView.setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.conversation_list_header_delivery_info_wrapper).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.conversation_list_header_delivery_info_wrapper_none).setVisibility(View.GONE);
            actionButton.setEnabled(true);
            countTextView.setVisibility(View.VISIBLE);

            try {
                // model.extraFlag is formatted into the count text. Any exception from here to the
                // end of the block is caught and ignored, leaving the card partly filled.
                String deliveryCountStr = TApplication.getInstance().getString(R.string.delivery_summary_delivery_count, model.extraFlag);
                countTextView.setText(deliveryCountStr);

                ImageView senderImageView = (ImageView) contentView.findViewById(R.id.conversation_list_header_delivery_info_image);
                TextView senderTextView = (TextView) contentView.findViewById(R.id.conversation_list_header_delivery_info_sender);
                TextView companyTextView = (TextView) contentView.findViewById(R.id.conversation_list_header_delivery_info_company);
                TextView locationTextView = (TextView) contentView.findViewById(R.id.conversation_list_header_delivery_info_location);
                TextView statusTextView = (TextView) contentView.findViewById(R.id.conversation_list_header_delivery_info_status);
                TextView productTextView = (TextView) contentView.findViewById(R.id.conversation_list_header_delivery_info_item);

                MessageContactsDataModel contact = ContactsCache.getInstance().getMessageContact(model.lastMessageAddress);
                ImageRequest request = null;
                // A contact with blank extra info gets an image request built from its address and
                // contact id. Otherwise a named request is built from the extra info and the
                // display name.
                if(TextValidator.isBlank(contact.getExtraInfo())) {
                    request = ImageRequestFactory.createRequest(senderImageView, contact.getAddress(), contact.getContactId(), false);
                } else {
                    request = ImageRequestFactory.createNamedRequest(senderImageView, contact.getExtraInfo(), contact.getDisplayName());
                }
                ImageLoader.getInstance().display(request);

                senderTextView.setText(contact.resolveDisplayName(true));

                // If SpamCache has no entry for the carrier address, the raw address is shown as
                // the carrier name. The line then reads as the name or address, a space, and the
                // invoice number.
                CompanyDataModel companyModel = SpamCache.getInstance().getInfo(model.deliveryCompanyAddress, false);
                String companyName = model.deliveryCompanyAddress;
                if (companyModel != null) {
                    companyName = companyModel.name;
                }
                companyTextView.setText(String.format("%s %s", companyName, model.invoiceNumber));

                int type = model.deliveryStatus;
                // Status -1 and status 0 are shown the same way: status and item are hidden and
                // the location slot shows delivery_info_none1. Any other value shows the location,
                // the status text, and the item name when it is present.
                if (type == -1) {
                    statusTextView.setVisibility(View.GONE);
                    productTextView.setVisibility(View.GONE);
                    locationTextView.setText(TApplication.getInstance().getString(R.string.delivery_info_none1));
                } else if (type == 0) {
                    statusTextView.setVisibility(View.GONE);
                    productTextView.setVisibility(View.GONE);
                    DateUtils2.formatMillisKorea(model.updatedAt, "M월 d일 a h:mm");
                    locationTextView.setText(TApplication.getInstance().getString(R.string.delivery_info_none1));
                } else {
                    statusTextView.setVisibility(View.VISIBLE);
                    locationTextView.setText(model.deliveryLocation);
                    statusTextView.setText(model.deliveryStatusText);

                    String info = model.deliveryItemName;
                    // An empty item name hides the item line. Otherwise the line is shown, so a
                    // view hidden by an earlier bind comes back.
                    if(TextValidator.isEmpty(info)) {
                        productTextView.setVisibility(View.GONE);
                    } else {
                        productTextView.setVisibility(View.VISIBLE);
                        productTextView.setText(info);
                    }
                }

                TextView detailButton = (TextView) contentView.findViewById(R.id.conversation_list_header_delivery_info_detail_btn);
                // The detail button is enabled only when the model reports that it needs a
                // refresh. A new click listener is set on each bind so that taps use the model
                // bound last.
                detailButton.setEnabled(model.needsRefresh());
                detailButton.setOnClickListener(new DeliveryDetailClickListener(this, detailButton, model));
            } catch (Exception e) {}
        }
    }

}
