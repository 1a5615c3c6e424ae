/*
 * Renders one message in the regular detail screen and reacts to its actions. bindMessage fills
 * subject, date, lock tag, body, attachments, memo and a transaction label from a ChatMessage. For
 * an unsent box type 3 MMS it shows a download button whose listener reports to the
 * MessageDetailViewListener. The URL icon is set directly for auth messages or later by a
 * UrlSafetyCallback, and shouldOpenInBrowser follows that icon's visibility. The focused flag is
 * shared with FocusChangeListener, and showDownloadProgress is called both from bind and from
 * DownloadClickListener.
 */
package com.skt.prod.tmessage.activities.messages.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.MaxLengthFilter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.attachment.SpanFinder;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.SmishingChecker;
import com.skt.prod.tmessage.business.TransactionManager;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.business.theme.TextSizeType;
import com.skt.prod.tmessage.cache.MmsSpamCache;
import com.skt.prod.tmessage.database.model.MessageStatusDataModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.TypeDisplay;

/**
 * 메시지 상세 화면
 */

@SuppressLint("StringFormatInvalid")
public final class MessageDetailView2 extends MessageDetailView {

	private static String emptyText = "";

	/**
	 * Package-visible so DownloadClickListener can call it; while null, download taps neither
	 * notify anyone nor start the spinner.
	 */
	MessageDetailViewListener detailViewListener = null;

	/**
	 * Written by FocusChangeListener; while true, bindMessage leaves the memo text the user is
	 * typing as it is.
	 */
	boolean focused = false;

	public MessageDetailView2(final Context context) {
		super(context);
	}

	public final void setMessageDetailViewListener(final MessageDetailViewListener mDetailViewListener) {
		detailViewListener = mDetailViewListener;
	}

	@Override
	protected final int getLayoutResourceId() {
		return R.layout.layout_message_detail_view;
	}

	@Override
	protected final boolean shouldOpenInBrowser() {

		// True while the URL icon is shown, whether it was set for an auth message or by a
		// positive safety result.
		return authorIcon != null && authorIcon.getVisibility() == View.VISIBLE;
	}

	@Override
	protected final void initialize() {
		memoEdit.setOnFocusChangeListener(new FocusChangeListener(this));
		// setFilters replaces earlier filters, so a MaxLengthFilter given 140 and the over-digit
		// message is the memo's only filter.
		memoEdit.setFilters(new InputFilter[]{
			new MaxLengthFilter(140, getContext().getString(R.string.new_message_over_digit))
		});
	}

	@SuppressLint("SetTextI18n")
	@Override
	public final void bindMessage(final Object o) {
		final ChatMessage model = (ChatMessage) o;

		// Stops a spinner left from an earlier bind; only the spam/deleted branch or a download
		// tap starts it again.
		loadingIcon.clearAnimation();
		loadingIcon.setVisibility(GONE);

		final String mmsTitle = model.mmsSubject;
		if (!model.isOutgoing() && !TextValidator.isEmpty(mmsTitle) &&

			!TApplication.getInstance().getString(R.string.no_title).equals(mmsTitle) &&
			!TApplication.getInstance().getString(R.string.no_title_with_basket).equals(mmsTitle)) {

			mmsTitleView.setVisibility(View.VISIBLE);
			mmsTitleView.setText(model.mmsSubject);
		} else {
			mmsTitleView.setVisibility(View.GONE);
		}

		// safety 처리
		authorIcon.setVisibility(GONE);
		// The icon starts hidden; auth messages show the tag at once, while others wait for the
		// callback's result, which is requested only when this is the default SMS app.
		if (model.isAuth()) {
			authorIcon.setVisibility(VISIBLE);
			authorIcon.setImageResource(R.drawable.msg_tag_bubb_sk_url);

		} else {
			final UrlSafetyCallback callback = new UrlSafetyCallback(this, model);

			if (DefaultSmsHelper.isDefaultApp()) {    // default app 이 아닌 경우 아이콘을 보이지 않기 위해 확인.
				SmishingChecker.getInstance().checkSmishing(model, callback);
			}
		}

		dateView.setText(DateUtils2.formatMillisKorea(model.getUpdatedAt(), "yyyy/M/d/ a h:mm"));

		if (model.isLocked()) {
			dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.msg_tag_list_lock, 0);
		} else {
			dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// All three start hidden on each bind, and the branches below reveal only what the message
		// needs.
		attachmentList.setVisibility(View.GONE);
		downloadContainer.setVisibility(View.GONE);
		expireDateView.setVisibility(View.GONE);

		// An unsent box type 3 message shows a placeholder body, its expiry and the download
		// controls, and hides the memo.
		if (!model.isSent() && model.getBoxType() == 3) {
			downloadContainer.setVisibility(View.VISIBLE);
			expireDateView.setVisibility(View.VISIBLE);
			contentView.setText(TApplication.getInstance().getString(R.string.mms_received));

			long expireTime = model.mmsExpiredDate;
			// Zero means no stored expiry; the helper refreshes it on the model, and the field is
			// read again.
			if (expireTime == 0) {

				MmsPartHelper.refreshExpiryDate(model);
				expireTime = model.mmsExpiredDate;
			}

			// Clears the listener from any earlier bind, so only the branch below that reattaches
			// it leaves the button able to start a download.
			downloadButton.setOnClickListener(null);
			// Example: an expiry an hour ago disables the button and shows the cannot-download
			// text; a future time enables it and shows the date, dropping the year when it falls
			// in the current year.
			if ((expireTime > 0) && (expireTime < System.currentTimeMillis())) {

				expireDateView.setText(TApplication.getInstance().getString(R.string.expired_cannot_download));
				downloadButton.setEnabled(false);
			} else {
				downloadButton.setEnabled(true);
				if (DateUtils2.isSameYear(System.currentTimeMillis(), expireTime)) {
					expireDateView.setText(TApplication.getInstance().getString(R.string.expired) + " : " + DateUtils2.formatMillisKorea(expireTime, "M월 d일 a h:mm"));
				} else {
					expireDateView.setText(TApplication.getInstance().getString(R.string.expired) + " : " + DateUtils2.formatMillisKorea(expireTime, "yyyy년 M월 d일 a h:mm"));
				}

				final MmsSpamCache cache = MmsSpamCache.getInstance();
				final String uriString = model.getUri().toString();
				// A URI that the spam cache marks as spam or deleted shows the spinner and gets no
				// click listener.
				if (cache.isSpam(uriString) || cache.isDeleted(uriString)) {

					showDownloadProgress();
				} else {
					if (loadingIcon != null) {

						loadingIcon.clearAnimation();
						loadingIcon.setVisibility(GONE);
					}
					downloadButton.setOnClickListener(new DownloadClickListener(this));
				}
			}

			memoEdit.setVisibility(View.GONE);
		} else {
			// Box type 1 loads its parts while checked is false, then passes a copy of the
			// attachments to the list, which is shown only when at least one exists.
			if (model.getBoxType() == 1) {

				if (!model.checked) {
					MmsPartHelper.loadMessageContent(model);
				}
				addAttachments(model.copyAttachments());
				if (model.attachments.size() > 0) {
					attachmentList.setVisibility(View.VISIBLE);
				}
			}
			contentView.setText(model.text);
			SpanFinder.linkify(contentView);

			memoEdit.setVisibility(View.VISIBLE);
			memoEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.MEMO));

			// Skipped while the memo has focus, so a rebind does not discard typed text; a blank
			// stored memo clears the field, and a set one puts the cursor at its end.
			if (!focused) {
				final String memo = model.getMemo();
				if (!TextValidator.isBlank(memo)) {
					memoEdit.setText(memo);
					memoEdit.setSelection(memo.length());
				} else {
					memoEdit.setText("");
				}
			}
		}

		contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.MESSAGE));

		// The top margin applies only for box type 1 with attachments, otherwise it is 0;
		// non-LinearLayout params are left as they are.
		final ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		if (lp != null && lp instanceof LinearLayout.LayoutParams) {
			if (model.getBoxType() == 1 && model.attachments.size() > 0) {
				((LinearLayout.LayoutParams) lp).topMargin = TApplication.getInstance()
						.getResources().getDimensionPixelSize(R.dimen.message_detail_view_body_margin_top);
			} else {
				((LinearLayout.LayoutParams) lp).topMargin = 0;
			}
		}

		// With the preference off, favoriteView is not touched and keeps its earlier state; with
		// it on, the label shows only when a transaction exists for the id and its type maps to a
		// display entry.
		if (AppPreferences.getInstance().getBoolean("preference_key_use_special_function", false)) {
			final MessageStatusDataModel mData = TransactionManager.findTransaction(model.messageId);
			if (mData != null) {

				final TypeDisplay transaction = TransactionManager.getInstance().getTransaction(mData.type);
				if (transaction != null) {

					favoriteView.setText(transaction.dispName);
					favoriteView.setVisibility(VISIBLE);
				} else {
					favoriteView.setVisibility(GONE);
				}
			} else {
				favoriteView.setVisibility(GONE);
			}
		}
	}

	/**
	 * Switches the button to the downloading text and spins the loading icon endlessly, once per
	 * second, around its drawable's centre; for example, a 48x48 drawable pivots at (24, 24).
	 * Without a drawable only the text changes.
	 */
	final void showDownloadProgress() {
		if (downloadButton != null) {

			downloadButton.setText(R.string.downloading);
			final Drawable loadingDrawable = loadingIcon.getDrawable();
			if (loadingDrawable != null) {
				loadingIcon.setVisibility(VISIBLE);
				final RotateAnimation rotation = new RotateAnimation(0, 360,
						loadingDrawable.getIntrinsicWidth() / 2,
						loadingDrawable.getIntrinsicHeight() / 2);
				rotation.setDuration(1000);
				rotation.setRepeatCount(Animation.INFINITE);
				loadingIcon.startAnimation(rotation);
			}
		}
	}

	/**
	 * @see MessageDetailView#onReset()
	 */
	@Override
	public final void onReset() {

		// Only hides the memo's soft keyboard; the focused flag is left as is.
		AppUtils.hideSoftInputWithResult(memoEdit);
	}
}
