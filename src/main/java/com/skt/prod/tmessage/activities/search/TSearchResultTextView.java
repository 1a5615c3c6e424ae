/*
 * A TextView for search results. It holds a main text, an optional suffix (post text), highlight
 * keywords with an optional style and colour, and an optional bitmap drawn to the right. Every
 * setter marks the view for rebuilding and requests layout. Once a Layout exists, onLayout
 * rebuilds the shown text: when the main text overflows, the leading part is cut so the first
 * match stays visible; the text is then shortened to leave room for the suffix; and keyword
 * matches are coloured and styled. On a single line, onLayout also positions the bitmap after the
 * text, and onDraw paints it there.
 */
package com.skt.prod.tmessage.activities.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.TTextView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class TSearchResultTextView extends TTextView
{
	private static String emptyText = "";
	/**
	 * Set in onLayout and read by onDraw.
	 */
	private int decoX = 0;
	private int decoY = 0;
	/**
	 * Set by every setter and cleared in onLayout, so the text is rebuilt once per change; the
	 * super.setText calls inside onLayout trigger another layout pass, which this flag stops from
	 * rebuilding again.
	 */
	private boolean needsLayout = true;
	private Integer highlightStyle = null;
	private Integer highlightColor = null;
	private CharSequence mainText = null;
	private CharSequence postText = null;
	private Bitmap decoBitmap = null;
	/**
	 * Null keywords are stored as empty strings.
	 */
	private final ArrayList highlightTexts = new ArrayList();

	public TSearchResultTextView(Context context)
	{
		super(context);
	}

	public TSearchResultTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TSearchResultTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (getLayout() != null) {
			if (needsLayout) {
				needsLayout = false;
				if (!TextValidator.isEmpty(this.mainText)) {
					if ((this.highlightTexts != null) && (highlightTexts.size() > 0)) {
						// The leading text is cut before the suffix is fitted. Highlighting runs
						// only when the main text contains a keyword.
						CharSequence ellipsized = ellipsizeWithPostText(omitLeadingText(this.mainText, this.highlightTexts), this.postText);
						if (findFirstMatchIndex(this.mainText, this.highlightTexts) >= 0) {
							super.setText(highlightMatches(ellipsized, this.postText, this.highlightTexts));
						} else {
							super.setText(ellipsized);
						}
					} else {
						super.setText(ellipsizeWithPostText(this.mainText, this.postText));
					}
					Layout layout = getLayout();
					if (layout != null) {
						// The bitmap is used only for single-line text; the right padding reserves
						// its width plus a 20 px gap.
						if ((this.decoBitmap != null) && (layout.getLineCount() == 1)) {
							int decoWidth = this.decoBitmap.getWidth();
							setPadding(getPaddingLeft(), getPaddingTop(), decoWidth + 20, getPaddingBottom());
							Rect textBounds = new Rect();
							getPaint().getTextBounds(super.getText().toString(), 0, super.getText().length(), textBounds);
							int textWidth = textBounds.width();
							// Example: width 300, text 250 and bitmap 40 give 250 + 40 + 20 = 310
							// > 300, so the text is re-measured ellipsized into 300 - left padding
							// - 60, and the icon goes 20 px after it. With text 200, decoX is the
							// left padding + 220.
							if (textWidth + decoWidth + 20 > getWidth()) {
								float availableWidth = getWidth() - getPaddingLeft() - decoWidth - 20;
								CharSequence ellipsized = TextUtils.ellipsize(super.getText(), layout.getPaint(), availableWidth, TextUtils.TruncateAt.END);
								Rect ellipsizeBounds = new Rect();
								getPaint().getTextBounds(ellipsized.toString(), 0, ellipsized.length(), ellipsizeBounds);
								this.decoX = (getPaddingLeft() + ellipsizeBounds.width() + 20);
							} else {
								this.decoX = (getPaddingLeft() + textWidth + 20);
							}
							// Example: height 60 and bitmap 20 give decoY = 20, centring it. A
							// bitmap taller than the view gets a negative offset, centring it too.
							int textHeight = getHeight();
							if (textHeight > this.decoBitmap.getHeight()) {
								this.decoY = (textHeight - this.decoBitmap.getHeight()) / 2;
							} else {
								this.decoY = (textHeight - this.decoBitmap.getHeight()) / 2;
							}
						} else {
							// Without a bitmap, or with several lines, the right padding goes back
							// to 0.
							setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
						}
					}
				}
			}
		}
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Mirrors the onLayout conditions for placing the bitmap.
		if ((this.decoBitmap != null) && (!TextValidator.isEmpty(this.mainText)) && (getLayout() != null) && (getLayout().getLineCount() == 1))
		{
			canvas.drawBitmap(this.decoBitmap, this.decoX, this.decoY, null);
		}
	}

	final void setMainText(CharSequence text)
	{
		// The raw text shows at once; the processed version replaces it at the next layout.
		super.setText(text);
		this.mainText = text;
		applyCustomTypeface();
	}

	/**
	 * The suffix is not shown until onLayout merges it.
	 */
	final void setPostText(CharSequence text)
	{
		this.postText = text;
		applyCustomTypeface();
	}

	final void setHighlightTextList(String[] texts)
	{
		this.highlightTexts.clear();
		if ((texts != null) && (texts.length > 0))
		{
			for (String text : texts)
			{
				if (text == null)
				{
					text = emptyText;
				}
				this.highlightTexts.add(text);
			}
		}
		applyCustomTypeface();
	}

	final void setCustomHighlightStyle(int style)
	{
		this.highlightStyle = style;
		applyCustomTypeface();
	}

	final void setCustomHighlightColor(int color)
	{
		this.highlightColor = color;
		applyCustomTypeface();
	}

	final void setRightDecoIconBitmap(Bitmap decoIcon)
	{
		this.decoBitmap = decoIcon;
		applyCustomTypeface();
	}

	private void applyCustomTypeface()
	{
		this.needsLayout = true;
		requestLayout();
	}

	private int getCustomHighlightStyle()
	{
		// A default of 1 is Typeface.BOLD for StyleSpan.
		return this.highlightStyle == null ? 1 : this.highlightStyle;
	}

	private int getCustomHighlightColor()
	{
		return this.highlightColor == null ? TApplication.getInstance().getResources().getColor(R.color.search_highlight_portrait) : this.highlightColor;
	}

	/**
	 * Returns null when there is no layout. Only single-line text with a non-blank suffix is
	 * merged; anything else comes back unchanged. The text is ellipsized to the view width minus
	 * the suffix width. If it fits, the result is text plus suffix. Otherwise the next-to-last
	 * character of the ellipsized text is dropped and the last kept, then the suffix is appended,
	 * and with 2 or fewer characters only the suffix remains. The result is a plain String, so
	 * spans are lost.
	 */
	private CharSequence ellipsizeWithPostText(CharSequence text, CharSequence postText)
	{
		CharSequence ellipsized = text;
		StringBuilder merged = null;
		Layout layout = getLayout();
		if (layout == null)
		{
			ellipsized = null;
		}
		else if ((layout.getLineCount() == 1) && (!TextValidator.isBlank(postText)))
		{
			merged = new StringBuilder();
			float expectedWidth = getWidth();
			float guardWidth = Layout.getDesiredWidth(postText, layout.getPaint());
			ellipsized = TextUtils.ellipsize(text, layout.getPaint(), expectedWidth - guardWidth, TextUtils.TruncateAt.END);
			if (text.equals(ellipsized))
			{
				merged.append(text);
				merged.append(postText);
			}
			else
			{
				int length = ellipsized.length();
				if (length > 2)
				{
					merged.append(ellipsized.subSequence(0, length - 2));
					merged.append(ellipsized.subSequence(length - 1, length));
				}
				merged.append(postText);
			}
			ellipsized = merged.toString();
		}
		return ellipsized;
	}

	private SpannableString highlightMatches(CharSequence text, CharSequence postText, ArrayList highlightTexts)
	{
		SpannableString spannable = null;
		if ((getLayout() != null) && (!TextValidator.isBlank(text)) && (highlightTexts != null) && (highlightTexts.size() > 0))
		{
			spannable = new SpannableString(text);
			// Matching is case-insensitive. The part from the last occurrence of the suffix onward
			// is removed from the search target, so keywords inside the suffix are not
			// highlighted.
			String target = spannable.toString().toLowerCase();
			if (!TextValidator.isBlank(postText))
			{
				int postIndex = target.lastIndexOf(postText.toString().toLowerCase());
				if (postIndex >= 0)
				{
					target = target.substring(0, postIndex);
				}
			}
			Iterator it = highlightTexts.iterator();
			while (it.hasNext())
			{
				CharSequence kw = (CharSequence) it.next();
				if (kw.length() >= 0)
				{
					String keyword = kw.toString().toLowerCase();
					int index = target.indexOf(keyword);
					// Only the first occurrence of each keyword is highlighted. The end is clamped
					// to the text length, and a failing setSpan is ignored.
					if (index >= 0)
					{
						int end = index + keyword.length();
						if (end > spannable.length())
						{
							end = spannable.length();
						}
						try
						{
							spannable.setSpan(new ForegroundColorSpan(getCustomHighlightColor()), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spannable.setSpan(new StyleSpan(getCustomHighlightStyle()), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						catch (Exception e)
						{
						}
					}
				}
			}
		}
		return spannable;
	}

	/**
	 * Returns the smallest first-occurrence index among the non-empty keywords, ignoring case, or
	 * -1 when none match. Example: "Hello World" with ["world", "lo"] gives 6, then 3, so 3.
	 */
	private static int findFirstMatchIndex(CharSequence text, ArrayList highlightTexts)
	{
		int firstMatch = -1;
		if ((!TextValidator.isBlank(text)) && (highlightTexts != null) && (highlightTexts.size() > 0))
		{
			Iterator it = highlightTexts.iterator();
			while (it.hasNext())
			{
				CharSequence kw = (CharSequence) it.next();
				if (kw.length() > 0)
				{
					String keyword = kw.toString().toLowerCase();
					String target = text.toString().toLowerCase();
					int index = target.indexOf(keyword);
					if (index >= 0)
					{
						if ((firstMatch >= 0) && (firstMatch <= index))
						{
							index = firstMatch;
						}
						firstMatch = index;
					}
				}
			}
		}
		return firstMatch;
	}

	private int getMaxLine()
	{
		// Reads TextView's private mMaximum through AppUtils.getPrivateField; null falls back to
		// 1.
		Object maximum = AppUtils.getPrivateField(this, TextView.class, "mMaximum");
		return maximum != null ? (Integer) maximum : 1;
	}

	private CharSequence omitLeadingText(CharSequence text, ArrayList highlightTexts)
	{
		CharSequence result = text;
		Layout layout = getLayout();
		if ((layout != null) && (!TextValidator.isBlank(text)) && (highlightTexts != null) && (highlightTexts.size() > 0))
		{
			int maxLines = getMaxLine();
			int lines = layout.getLineCount();
			// Acts only when the layout has reached the maximum line count and the last line is
			// ellipsized.
			int ellipsis = lines == maxLines ? layout.getEllipsisCount(lines - 1) : 0;
			if (ellipsis > 0)
			{
				int index = findFirstMatchIndex(text, this.highlightTexts);
				int cut = 0;
				int lineLength = TextUtils.ellipsize(text, layout.getPaint(), getWidth(), TextUtils.TruncateAt.END).length();
				// Starts the text about half the visible characters before the first match.
				// Example: match at 80, 2 lines, 30 characters fitting one width gives 80 - 2*30/2
				// = 50, so the text from index 50 is prefixed with search_result_omit. A negative
				// cut becomes 0, and if subSequence throws, the text is left unchanged.
				cut = index - layout.getLineCount() * lineLength / 2;
				if (cut < 0)
				{
					cut = 0;
				}
				try
				{
					CharSequence body = result.subSequence(cut, result.length());
					if (cut > 0)
					{
						result = TApplication.getInstance().getString(R.string.search_result_omit) + body;
					}
					else
					{
						result = body;
					}
				}
				catch (Exception e)
				{
				}
			}
		}
		return result;
	}
}
