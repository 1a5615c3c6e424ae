/*
 * Renders one message in the blocked-message screen. initialize wires the footer's delete and
 * restore buttons to click listeners that report to the BlockMessageListener given by
 * setBlockMessageListener. bindMessage fills the subject, date, body and attachment count from a
 * ChatMessage. Unlike MessageDetailView2, it shows no memo, download button or URL icon, and an
 * undownloaded MMS shows only its expiry and a spam warning. The listener may be set before or
 * after initialize, since the click listeners read it on each tap.
 */
package com.skt.prod.tmessage.activities.messages.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.SpanFinder;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.business.theme.TextSizeType;
import com.skt.prod.tmessage.model.ChatMessage;

/**
 * 차단 메시지 상세 화면
 */

@SuppressLint("StringFormatInvalid")
public final class BlockMessageDetailView extends MessageDetailView {

	private static String emptyText = "";

	private LinearLayout footerOptionContainer;
	private TextView attachmentCountView;

	/**
	 * Package-visible so the delete and restore click listeners can read it; null makes both
	 * buttons do nothing.
	 */
	BlockMessageListener blockMessageListener;

	public BlockMessageDetailView(final Context context) {
		super(context);
	}

	public final void setBlockMessageListener(final BlockMessageListener mBlockMessageListener) {
		blockMessageListener = mBlockMessageListener;
	}

	@Override
	protected final int getLayoutResourceId() {
		return R.layout.layout_block_message_detail_view;
	}

	@Override
	protected final void initialize() {
		footerOptionContainer = (LinearLayout) findViewById(R.id.message_detail_footer_option_container);
		this.attachmentCountView = (TextView) findViewById(R.id.layout_message_detail_message_attachment_count);

		// Both buttons are looked up inside the footer container, so the layout must place them
		// there.
		View view = footerOptionContainer.findViewById(R.id.message_detail_view_delete);
		view.setOnClickListener(new BlockDeleteClickListener(this));

		view = footerOptionContainer.findViewById(R.id.message_detail_view_restore);
		view.setOnClickListener(new BlockRestoreClickListener(this));
	}

	@Override
	@SuppressLint("SetTextI18n")
	protected final void bindMessage(final Object messageModel) {
		final ChatMessage model = (ChatMessage) messageModel;

		final String mmsTitle = model.mmsSubject;
		// The subject shows only for an incoming message whose subject is non-empty and is neither
		// no-title placeholder string; an outgoing message always hides it.
		if (!model.isOutgoing() && !TextValidator.isEmpty(mmsTitle) &&

			!TApplication.getInstance().getString(R.string.no_title).equals(mmsTitle) &&
			!TApplication.getInstance().getString(R.string.no_title_with_basket).equals(mmsTitle)) {

			mmsTitleView.setVisibility(View.VISIBLE);
			mmsTitleView.setText(model.mmsSubject);
		} else {
			mmsTitleView.setVisibility(View.GONE);
		}

		dateView.setText(DateUtils2.formatMillisKorea(model.getUpdatedAt(), "yyyy/M/d/ a h:mm"));
		// Clears any compound drawable, so this view never shows the lock tag that
		// MessageDetailView2 sets.
		dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		expireDateView.setVisibility(View.GONE);
		// Both extra views start hidden on every bind, and only the branches below turn them back
		// on.
		attachmentCountView.setVisibility(View.GONE);

		// An unsent message with box type 3 gets a placeholder body instead of its text, plus its
		// expiry line.
		if (!model.isSent() && model.getBoxType() == 3) {
			expireDateView.setVisibility(View.VISIBLE);
			contentView.setText(TApplication.getInstance().getString(R.string.mms_received));

			long expireTime = model.mmsExpiredDate;
			// Zero means no stored expiry; the helper is asked to refresh it on the model, and the
			// field is read again.
			if (expireTime == 0) {

				MmsPartHelper.refreshExpiryDate(model);
				expireTime = model.mmsExpiredDate;
			}

			// Example: an expiry one hour in the past gives the cannot-download text; a future
			// time, or a value still zero, falls to the dated line.
			if ((expireTime > 0) && (expireTime < System.currentTimeMillis())) {

				expireDateView.setText(TApplication.getInstance().getString(R.string.expired_cannot_download));
			} else {
				// The year is dropped when the expiry time falls in the current year.
				if (DateUtils2.isSameYear(System.currentTimeMillis(), expireTime)) {
					expireDateView.setText(TApplication.getInstance().getString(R.string.expired) + " : " + DateUtils2.formatMillisKorea(expireTime, "M월 d일 a h:mm"));
				} else {
					expireDateView.setText(TApplication.getInstance().getString(R.string.expired) + " : " + DateUtils2.formatMillisKorea(expireTime, "yyyy년 M월 d일 a h:mm"));
				}

			}
			// The spam warning goes on a new line after the expiry text in both cases.
			expireDateView.append("\n");
			expireDateView.append(TApplication.getInstance().getResources().getString(R.string.undownloaded_mms_spam_message_view_warning_desc));
		} else {
			contentView.setText(model.text);
			SpanFinder.linkify(contentView, false, null);

			// Only box type 1 loads parts and counts attachments; for other types the count view
			// stays hidden from the reset above.
			if (model.getBoxType() == 1) {

				// Parts are loaded through the helper only while checked is false, before
				// attachments is sized.
				if (!model.checked) {
					MmsPartHelper.loadMessageContent(model);
				}
				final int attachmentCount = model.attachments.size();
				if (attachmentCount > 0) {
					// Example: three attachments format the headup_files string with 3.
					this.attachmentCountView.setText(
						String.format(TApplication.getInstance().getString(R.string.headup_files), attachmentCount)
					);
					this.attachmentCountView.setVisibility(View.VISIBLE);
				} else {
					this.attachmentCountView.setVisibility(View.GONE);
				}
			}
		}

		contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.MESSAGE));

		// The body gets the resource top margin only for box type 1 with attachments, otherwise 0;
		// layout params of other types are left untouched.
		final ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		if (lp != null && lp instanceof LinearLayout.LayoutParams) {
			if (model.getBoxType() == 1 && model.attachments.size() > 0) {
				((LinearLayout.LayoutParams) lp).topMargin = TApplication.getInstance()
						.getResources().getDimensionPixelSize(R.dimen.message_detail_view_body_margin_top);
			} else {
				((LinearLayout.LayoutParams) lp).topMargin = 0;
			}
		}
	}
}
