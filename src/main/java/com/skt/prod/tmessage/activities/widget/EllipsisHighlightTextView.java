/*
 * A text view that shows text followed by a suffix, cut with an ellipsis to the view's width, and
 * marks the first case-insensitive match of a search term in a colour and in bold.
 * setEllipsizedEndText stores the full text and shows it highlighted at once. On the first layout
 * with a positive width after each new text, onLayout ellipsizes it to leave room for the suffix
 * and rebuilds the shown content. The search term is passed through AppUtils.toNonBreakingText
 * each time the term or the text is set.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;

public class EllipsisHighlightTextView extends TTextView {
	private static String EMPTY_STRING = "";

	private CharSequence text;
	private CharSequence suffix;
	private boolean highlightEncoded = true;
	private CharSequence highlightText	= "";
	private final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(TApplication.getInstance().getResources().getColor(R.color.search_highlight_portrait));

	public EllipsisHighlightTextView(Context context) {
		this(context, null, 0);
	}

	public EllipsisHighlightTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EllipsisHighlightTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public CharSequence getText() {
		// Once text has been set, returns the stored full text rather than the possibly shortened
		// text on screen.
		return (text != null) ? text : super.getText();
	}

	/**
	 * Content width at which the text was last fitted; 0 means fitting is still pending.
	 */
	private int measuredWidth = 0;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int measuredWidth = right - left - getPaddingLeft() - getPaddingRight();

		// Fitting runs once per text: setEllipsizedText resets the stored width to 0, and it is
		// set again only after fitting, so later layouts leave the content alone.
		if (this.measuredWidth <= 0 && measuredWidth > 0) {
			Layout layout = getLayout();

			if (layout != null && !TextValidator.isEmpty(text)) {
				CharSequence prefix = text;

				// Texts of five characters or fewer are shown whole, without ellipsizing.
				if (text.length() > 5) {
					// The width available is the content width minus the suffix's width, so the
					// suffix still fits after the ellipsis.
					prefix = TextUtils.ellipsize(
							text, layout.getPaint(), measuredWidth - Layout.getDesiredWidth(suffix, layout.getPaint()),
							TextUtils.TruncateAt.END);
				}

				setText("");

				if (!TextValidator.isEmpty(highlightText)) {
					CharSequence text = highlightText;
					// The search runs on the full text, not the prefix, so it can find a match
					// that lies past the cut.
					int start = this.text.toString().toLowerCase().indexOf(highlightText.toString().toLowerCase());

					// match lies in the cut-off part: highlight the last visible character instead
					if (prefix.length() > 0 && start >= prefix.length())
						text = prefix.subSequence(prefix.length() - 1, prefix.length());

					// applyHighlight matches case-insensitively within the prefix; if there is no
					// match, the prefix stays plain.
					CharSequence sequence = applyHighlight(prefix, text);
					append(sequence);
					append(suffix);

					// Appending changed the content after measuring, so a new layout and a redraw
					// are requested.
					requestLayout();
					invalidate();
				} else {
					setText(new StringBuilder().append(prefix).append(suffix));
				}

				this.measuredWidth = measuredWidth;
			}
		}

		super.onLayout(changed, left, top, right, bottom);
	}



	public void setEllipsizedEndText(int stringId) {
		setEllipsizedText(TApplication.getInstance().getResources().getText(stringId));
	}

	public void setEllipsizedEndText(final CharSequence text) {
		setEllipsizedText(text);
	}

	private void setEllipsizedText(CharSequence text) {
		this.text	= text;
		this.suffix	= TextValidator.isEmpty((CharSequence)null) ? "" : null;
		// A zero width makes the next onLayout fit the new text.
		measuredWidth	= 0;

		// Non-blank text is shown highlighted at once, with a trailing space, until onLayout fits
		// it to the width.
		if(!TextValidator.isBlank(this.text))
		{
			CharSequence sequence = applyHighlight(this.text, highlightText);
			setText("");
			append(sequence);
			append(suffix);
			append(" ");
		}

		highlightEncoded = true;
		applyCustomTypeface();
	}

	public void setHighlightText(final CharSequence highlightText) {
		// Null becomes an empty string so later toString calls have a value to work on.
		this.highlightText = (highlightText != null) ? highlightText : "";
		applyCustomTypeface();
	}


	private void applyCustomTypeface() {
		TextValidator.isEmpty(highlightText);

		if (highlightEncoded) {
			highlightText = AppUtils.toNonBreakingText(highlightText.toString());
		} else {
			highlightText = highlightText.toString();
		}
	}

	/**
	 * Returns a SpannableStringBuilder with colour and bold spans over the first case-insensitive
	 * match; for "Hello World" and "world" the spans cover 6 to 11. The input comes back unchanged
	 * when either argument is empty, there is no match, or setting a span throws. One
	 * ForegroundColorSpan instance is reused on every call.
	 */
	private CharSequence applyHighlight(CharSequence text, CharSequence highlight) {


		if (!TextValidator.isEmpty(text) && !TextValidator.isEmpty(highlight)) {
			int start = text.toString().toLowerCase().indexOf(highlight.toString().toLowerCase());

			if (start >= 0) {
				int end = start + highlight.length();

				SpannableStringBuilder stext = new SpannableStringBuilder();
				stext.append(text);

				try {
					stext.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					stext.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					return stext;
				} catch(Exception e) {
				}
			}
		}

		return text;
	}
}
