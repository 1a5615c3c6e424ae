/*
 * A text view that fits one line of text plus a suffix to its width and can draw an icon bitmap
 * just after the text. Each setter stores the full text, suffix or icon and calls
 * applyCustomTypeface, which raises needsLayout and requests a layout. onLayout then fits the text
 * once, writes the result with super.setText, and works out the right padding and the icon
 * position that onDraw uses.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;

public class EllipsisTextView extends TTextView {
	private static String EMPTY_STRING = "";
	private int iconX		= 0;
	private int iconY		= 0;
	/**
	 * Raised when the text, suffix or icon changes so that onLayout refits; cleared when fitting
	 * starts.
	 */
	private boolean needsLayout = true;
	private CharSequence fullText = null;
	private CharSequence suffix = null;

	private Bitmap icon = null;

	public EllipsisTextView(Context context) {
		super(context);
	}

	public EllipsisTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsisTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if(getLayout() == null)
			return;

		// skips the layout pass caused by super.setText() below
		if(!needsLayout)
			return;

		// Cleared before super.setText so the layout pass that call triggers returns early.
		needsLayout = false;

		if(TextValidator.isEmpty(fullText))
			return;

		CharSequence text = fullText;
		CharSequence suffix = this.suffix;

		Layout layout = this.getLayout();
		if(layout == null) {
			text	= null;
		}else if(layout.getLineCount() == 1) {
			// The suffix is applied only while the current layout holds a single line.
			if(!TextValidator.isBlank(suffix)) {
				StringBuilder	builder		= new StringBuilder();
				// If the text fits in the width minus the suffix, ellipsize returns it equal to
				// the input, and text plus suffix is shown.
				CharSequence	prefix		= TextUtils.ellipsize(
						text, layout.getPaint(),getWidth() - Layout.getDesiredWidth(suffix, layout.getPaint()),
						TextUtils.TruncateAt.END
				);

				if(text.equals(prefix)) {
					builder.append(text);
					builder.append(suffix);
				}
				else {
					int length	= prefix.length();

					// drops the character just before the ellipsis
					if(length > 2){
						// For a prefix "abcdef…" of length 7 this keeps "abcde" and then "…"; a
						// prefix of two characters or fewer keeps only the suffix.
						builder.append(prefix.subSequence(0, length - 2));
						builder.append(prefix.subSequence(length - 1, length));
					}

					builder.append(suffix);
				}

				text	= builder.toString();
			}
		}

		super.setText(text);

		layout = this.getLayout();
		if(layout == null)
			return;

		if(icon != null && layout.getLineCount() == 1) {
			int iconWidth = icon.getWidth();

			// The right padding reserves the icon width plus 10 px on each side of it.
			setPadding(getPaddingLeft(), getPaddingTop(), iconWidth + 2*10, getPaddingBottom());

			Rect bounds = new Rect();
			TextPaint textPaint = this.getPaint();
			// Measures the pixel width of the text just set.
			textPaint.getTextBounds(super.getText().toString(), 0, super.getText().length(), bounds);
			int fullTextWidth = bounds.width();

			// When text, icon and gaps exceed the view width, the icon position comes from the
			// text ellipsized to the remaining space; that shortened text is only measured, never
			// set.
			if(fullTextWidth + iconWidth + 2*10 > this.getWidth()) {
				float draw_ellipsize_width = this.getWidth() - getPaddingLeft() - iconWidth - 2*10;

				CharSequence newText = TextUtils.ellipsize(
						super.getText(), layout.getPaint(), draw_ellipsize_width,
						TextUtils.TruncateAt.END
				);


				Rect bounds_new = new Rect();
				TextPaint textPaint_new = this.getPaint();
				textPaint_new.getTextBounds(newText.toString(), 0, newText.length(), bounds_new);

				iconX = getPaddingLeft() + bounds_new.width() + 2*10;
			} else {
				iconX = getPaddingLeft() + fullTextWidth + 2*10;
			}

			int height	= getHeight();
			// Centres the icon vertically; height 48 and icon 24 give 12. A taller icon uses the
			// same positive gap, so icon 60 and height 48 give 6.
			if(height > icon.getHeight()) {
				iconY	= (height - icon.getHeight()) / 2;
			}
			else {
				iconY	= (icon.getHeight() - height) / 2;
			}
		}
		else{
			// With no icon, or with more than one line, the right padding is cleared.
			setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(icon != null) {
			// The icon is drawn over the text, with no Paint, at the offset computed in onLayout.
			canvas.drawBitmap(icon, iconX, iconY, null);
		}
	}

	public final void setTextWithSuffix(CharSequence text, CharSequence suffix) {
		this.fullText	= text;
		this.suffix	= suffix;

		applyCustomTypeface();
	}

	public void setEllipsizedEndText(final CharSequence text) {
		// Shows the text at once; onLayout sets it again after fitting.
		super.setText(text);

		this.fullText	= text;
		this.suffix	= null;

		applyCustomTypeface();
	}

	public void setEllipsizedEndText(final int stringId) {
		super.setText(stringId);

		this.fullText	= TApplication.getInstance().getResources().getText(stringId);
		this.suffix	= null;

		applyCustomTypeface();
	}

	public void setIconBitmap(final Bitmap icon) {
		this.icon = icon;
		applyCustomTypeface();
	}

	private void applyCustomTypeface() {
		needsLayout = true;
		requestLayout();
	}

}
