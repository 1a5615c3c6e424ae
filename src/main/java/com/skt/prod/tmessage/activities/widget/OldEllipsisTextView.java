/*
 * Shows a prefix and a fixed suffix, ellipsizing only the prefix so that both fit the view's
 * width, and can draw an icon bitmap right after the text. setEllipsizedText stores the two parts,
 * ellipsizeToWidth cuts them once per text, and onLayout reruns the cut once the real width is
 * known. Each text, size or icon change remeasures textBounds and then shortens the text if the
 * icon would not fit.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;

public class OldEllipsisTextView extends TTextView {
	private int maxWidth;

	private boolean ellipsized = false;
	/**
	 * This is the width the current text was last cut for. Zero means no cut has been made yet,
	 * and ellipsizeToWidth skips its work while this is positive.
	 */
	private int ellipsizedWidth = 0;
	private CharSequence prefixText;
	private CharSequence suffixText;

	private Rect textBounds;
	private final Paint paint = new Paint();
	private Bitmap iconBitmap = null;

	public OldEllipsisTextView( Context context ) {

		this( context, null );
	}

	public OldEllipsisTextView( Context context, AttributeSet attrs ) {

		this( context, attrs, 0 );
	}

	public OldEllipsisTextView( Context context, AttributeSet attrs, int defStyle ) {

		super( context, attrs, defStyle );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {

		// A positive maxWidth replaces the parent's spec with AT_MOST maxWidth, so the text may be
		// narrower than that but never wider.
		if ( 0 < maxWidth )
			widthMeasureSpec = MeasureSpec.makeMeasureSpec( maxWidth, MeasureSpec.AT_MOST );

		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
	}

	@Override
	protected void onLayout( boolean changed, int l, int t, int r, int b ) {

		if ( ellipsized ) {
			// This subtracts only the right padding from the laid-out width. The icon check then
			// runs against the newly cut text.
			ellipsizeToWidth( r - l - getPaddingRight() );

			applyCustomTypeface();
		}

		super.onLayout( changed, l, t, r, b );
	}

	public void setEllipsizedEndText( int resid ) {

		// Clears the ellipsized flag and the prefix, so onLayout no longer cuts this plain text.
		ellipsized = false;
		ellipsizedWidth = 0;
		setText( resid );
		prefixText = null;
	}

	public void setEllipsizedEndText( CharSequence text ) {

		ellipsized = false;
		ellipsizedWidth = 0;
		setText( text );
		prefixText = null;
	}

	public final void setEllipsizedText( CharSequence prefix, CharSequence suffix ) {

		ellipsized = true;

		prefixText = prefix;
		suffixText = ( suffix != null && suffix.length() > 0 ) ? suffix : "";

		super.setText( new StringBuilder().append( prefixText ).append( suffixText ) );

		ellipsizedWidth = 0;

		// With WRAP_CONTENT the width still depends on the text, so cutting waits for onLayout.
		// Otherwise the current width is used at once.
		ViewGroup.LayoutParams param = getLayoutParams();
		if ( param != null && param.width != ViewGroup.LayoutParams.WRAP_CONTENT ) {
			ellipsizeToWidth( getWidth() );
		}
	}

	private void ellipsizeToWidth( int width ) {

		if ( 0 < ellipsizedWidth || 0 >= width || TextValidator.isBlank( prefixText ) )
			return;

		StringBuilder sb = new StringBuilder();

		Layout layout = getLayout();

		// If no layout exists yet, nothing is set and ellipsizedWidth stays zero, so a later call
		// from onLayout retries.
		if ( layout != null ) {
			float availWidth = width - Layout.getDesiredWidth( suffixText, layout.getPaint() );
			CharSequence ellipsized = TextUtils.ellipsize( prefixText, layout.getPaint(), availWidth,
					TextUtils.TruncateAt.END );

			if ( prefixText.equals( ellipsized ) ) {
				sb.append( prefixText );
				sb.append( suffixText );
			}
			else {
				// Drops the character before the last one, so "Hello…" (6 chars) becomes "Hell…".
				// If the result has two or fewer characters, only the suffix is kept.
				int length = ellipsized.length();
				if ( length > 2 ) {
					sb.append( ellipsized.subSequence( 0, length - 2 ) );
					sb.append( ellipsized.subSequence( length - 1, length ) );
				}
				sb.append( suffixText );
			}

			super.setText( sb );
			invalidate();

			ellipsizedWidth = width;
		}
	}

	@Override
	public void setMaxWidth( int maxWidth ) {
		this.maxWidth = maxWidth;
	}

	@Override
	public void setText( CharSequence text, BufferType type ) {
		super.setText( text, type );
		updateTextBounds();
		applyCustomTypeface();
	}

	public void setIconBitmap( Bitmap bitmap ) {
		iconBitmap = bitmap;
		updateTextBounds();
		applyCustomTypeface();
	}

	/**
	 * 아이콘이 들어갈 공간이 없으면 그만큼 텍스트를 줄인다.
	 */
	private void applyCustomTypeface() {
		if ( iconBitmap != null ) {
			int iconWidth = iconBitmap.getWidth();

			int iconSpace = iconWidth + getCompoundDrawablePadding() * 2;
			// For example, with measured width 300, text width 250, an icon 48 wide and padding 4,
			// the check is 300 - 250 - 56 = -6, so the text is shortened by the icon space.
			if ( ( getMeasuredWidth() - textBounds.width() - iconSpace ) < 0 ) {
				if ( !ellipsized )
					setEllipsizedText( super.getText(), "" );

				// 실제 screen 에서 그려지는 크기인 getWidth()를 넣어야 한다.
				ellipsizeToWidth( getWidth() - iconSpace );
			}
		}
	}

	@Override
	public void onDraw( Canvas canvas ) {
		super.onDraw( canvas );

		if ( iconBitmap != null ) {
			int height = getHeight();

			int left = textBounds.width() + getCompoundDrawablePadding();
			int top;
			// Centres the icon vertically. An icon taller than the view gets a negative top and
			// overflows the top and bottom equally.
			if ( height > iconBitmap.getHeight() ) {
				top = ( height - iconBitmap.getHeight() ) / 2;
			}
			else {
				top = ( height - iconBitmap.getHeight() ) / 2;
			}

			canvas.clipRect( 0, 0,
					canvas.getWidth() + 100, canvas.getHeight() );

			canvas.drawBitmap( iconBitmap, left, top, paint );
		}
	}

	@Override
	public void setTextSize( int unit, float size ) {
		// Compares in pixels using the application's display metrics, so setting the same size
		// again skips remeasuring the bounds and rerunning the icon check.
		if ( getTextSize() != TypedValue.applyDimension( unit, size, TApplication.getInstance().getResources()
				.getDisplayMetrics() ) ) {
			super.setTextSize( unit, size );
			updateTextBounds();
			applyCustomTypeface();
		}
	}

	private void updateTextBounds() {
		// Holds the tight bounds of the whole current text under the view's paint. Its width
		// places the icon in onDraw and drives the fit check.
		textBounds = new Rect();
		getPaint().getTextBounds( super.getText().toString(), 0, super.getText().length(), textBounds );
	}
}
