/*
 * A horizontally scrolling tab bar bound to a ViewPager, with one tab view per adapter page in an
 * inner LinearLayout and an indicator bitmap drawn under the selected tab. setViewPager must be
 * called first, because it installs the strip's own page listener on the pager and builds the tabs
 * through updateTabs. currentPosition picks the highlighted tab and, together with positionOffset,
 * places the indicator in onDraw. The static helpers scroll a given strip or restyle its tabs, and
 * the selected position survives save and restore through SavedState.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.StyleableAttrs;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;

public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int[] TEXT_ATTRS = new int[] {
		android.R.attr.textSize,
		android.R.attr.textColor
	};
	/**
	 * Each child's index equals its page position, which scrollToChild, updateTabStyles and onDraw
	 * all rely on.
	 */
	final LinearLayout tabsContainer;
	ViewPager viewPager;
	private final PagerPageChangeListener internalPageListener = new PagerPageChangeListener( this );
	ViewPager.OnPageChangeListener pageListener;
	ViewPager.OnPageChangeListener extraPageListener;
	TabSelectListener pageClickListener = null;

	private final LinearLayout.LayoutParams tabLayoutParams;
	private final Bitmap indicatorBitmap;

	/**
	 * Given in dp and converted to pixels in the constructor. scrollToChild keeps the target tab
	 * this far from the left edge.
	 */
	int scrollOffset = 52;
	private int tabPadding = 12;
	int tabTextSize = 14;

	int selectedTextColor = Color.WHITE;
	int unselectedTextColor = Integer.MAX_VALUE;
	private final int tabTopPadding;
	private final int indicatorMargin;

	int tabCount;

	int currentPosition = 0;
	float positionOffset = 0;

	int lastScrollX = 0;

	// Scrolls the strip so that the tab at position, moved by offset, comes into view.
	static void scrollToChild( PagerSlidingTabStrip strip, int position, int offset ) {
		if ( strip.tabCount != 0 ) {
			int newScrollX = strip.tabsContainer.getChildAt( position ).getLeft() + offset;
			// The first tab with no offset scrolls to its own left edge. For example, with tab
			// left at 400px, offset 0 and scrollOffset 156px, the scroll x becomes 244. position
			// must be a valid child index.
			if ( position > 0 || offset > 0 ) {
				newScrollX -= strip.scrollOffset;
			}
			if ( newScrollX != strip.lastScrollX ) {
				strip.lastScrollX = newScrollX;
				strip.scrollTo( newScrollX, 0 );
			}
		}
	}

	// Highlights the tab at selectedPosition and resets the others.
	static void updateTabStyles( PagerSlidingTabStrip strip, int selectedPosition ) {
		for ( int i = 0; i < strip.tabCount; i++ ) {
			View view = strip.tabsContainer.getChildAt( i );
			if ( view instanceof TextView ) {
				TextView tv = (TextView) view;
				tv.setTextSize( TypedValue.COMPLEX_UNIT_PX, strip.tabTextSize );
				tv.setTextColor( selectedPosition == i ? strip.selectedTextColor : strip.unselectedTextColor );
			}
			else {
				// Image tabs have no text color, so selection is shown through the view's selected
				// state instead.
				view.setSelected( selectedPosition == i );
			}
		}
	}

	public PagerSlidingTabStrip( Context context ) {
		this( context, null );
	}

	public PagerSlidingTabStrip( Context context, AttributeSet attrs ) {
		this( context, attrs, 0 );
	}

	public PagerSlidingTabStrip( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		// Fill viewport stretches the tab row when the tabs are narrower than the strip. Clearing
		// willNotDraw lets onDraw paint the indicator.
		setFillViewport( true );
		setWillNotDraw( false );

		tabsContainer = new LinearLayout( context );
		tabsContainer.setOrientation( LinearLayout.HORIZONTAL );
		tabsContainer
				.setLayoutParams( new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
		addView( tabsContainer );

		DisplayMetrics dm = TApplication.getInstance().getResources().getDisplayMetrics();

		// The defaults are converted to pixels first because they serve as the fallbacks of the
		// getDimensionPixelSize calls below.
		scrollOffset = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm );
		tabPadding = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm );
		tabTextSize = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, tabTextSize, dm );

		// get system attrs (android:textSize and android:textColor)

		TypedArray a = context.obtainStyledAttributes( attrs, TEXT_ATTRS );

		tabTextSize = a.getDimensionPixelSize( 0, tabTextSize );
		a.recycle();

		// get custom attrs

		a = context.obtainStyledAttributes( attrs, StyleableAttrs.PagerSlidingTabStrip );

		// Custom indices 6 to 10 are read as tab padding, scroll offset, unselected color,
		// selected color and indicator drawable.
		tabPadding = a.getDimensionPixelSize( 6, tabPadding );
		scrollOffset = a.getDimensionPixelSize( 7, scrollOffset );
		unselectedTextColor = a.getColor( 8, unselectedTextColor );
		selectedTextColor = a.getColor( 9, selectedTextColor );
		int indicatorResid = a.getResourceId( 10, R.drawable.common_arrow_solid_white );
		indicatorBitmap = BitmapFactory.decodeResource( TApplication.getInstance().getResources(), indicatorResid );

		a.recycle();

		tabLayoutParams = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT );
		indicatorMargin = AppUtils.dpToPx( 8.0f );
		tabTopPadding = AppUtils.dpToPx( 5.0f );
	}

	/**
	 * Throws when the pager has no adapter, because updateTabs reads the page count from it.
	 * Installing internalPageListener replaces any listener set earlier directly on the pager.
	 */
	public void setViewPager( ViewPager viewPager ) {
		this.viewPager = viewPager;
		if ( viewPager.getAdapter() == null ) {
			throw new IllegalStateException( "ViewPager does not have adapter instance." );
		}

		viewPager.setOnPageChangeListener( internalPageListener );
		updateTabs();
	}

	public void setOnPageChangeListener( ViewPager.OnPageChangeListener listener ) {
		this.pageListener = listener;
	}

	public void setOnPageClickListener( TabSelectListener pageClickListener ) {
		this.pageClickListener = pageClickListener;
	}

	public final void updateTabs() {

		// Rebuilds all tabs from scratch, so this can be called again after the adapter's pages
		// change. viewPager must already be set.
		tabsContainer.removeAllViews();
		tabCount = viewPager.getAdapter().getCount();

		for ( int i = 0; i < tabCount; i++ ) {
			// An adapter implementing TabCountProvider gets an image tab with the same icon for
			// every page. Otherwise, a page whose title equals the
			// category_menu_collect_message_title string becomes a funnel image tab, and the rest
			// become single-line text tabs.
			if ( viewPager.getAdapter() instanceof TabCountProvider ) {
				TabCountProvider tcp = (TabCountProvider) viewPager.getAdapter();
				addImageTab( i, tcp.getTabIconResId() );
			}
			else if ( viewPager.getAdapter().getPageTitle( i ).toString()
					.equals( TApplication.getInstance().getResources().getString( R.string.category_menu_collect_message_title ) ) ) {
				addImageTab( i, R.drawable.selector_appbar_btn_funnel );
			}
			else {
				String title = viewPager.getAdapter().getPageTitle( i ).toString();

				TTextView tv = new TTextView( getContext() );
				tv.setText( title );
				tv.setGravity( Gravity.TOP );
				tv.setSingleLine();
				addTab( i, tv );
			}
		}

		for ( int i = 0; i < tabCount; i++ )
		{
			View 	view 	= tabsContainer.getChildAt( i );
			if ( view instanceof TextView )
			{
				TextView 	tv 	= (TextView) view;

				tv.setTextSize( TypedValue.COMPLEX_UNIT_PX, tabTextSize );
				tv.setTextColor( i == currentPosition ? selectedTextColor : unselectedTextColor );
			}
		}

		getViewTreeObserver().addOnGlobalLayoutListener(new TabStripLayoutListener(this));
	}

	private void addImageTab(int position, int resId) {
		ImageView img = new ImageView( getContext() );
		img.setImageResource( resId );

		addTab( position, img );
	}

	private void addTab( int position, View tabView ) {
		tabView.setFocusable( true );
		tabView.setOnClickListener( new PagerTabClickListener(this, position) );
		// Image tabs get a negative top padding of twice tabTopPadding, which lifts the icon. At
		// density 3, 5dp is 15px, so image tabs get -30px while text tabs get +15px.
		if ( tabView instanceof ImageView )
			tabView.setPadding( tabPadding, -tabTopPadding * 2, tabPadding, 0 );
		else
			tabView.setPadding( tabPadding, tabTopPadding, tabPadding, 0 );

		tabsContainer.addView( tabView, position, tabLayoutParams );
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		super.onDraw( canvas );

		// Drawing is skipped in the layout editor and when there are no tabs, because
		// currentPosition must name an existing child.
		if ( isInEditMode() || tabCount == 0 ) {
			return;
		}

		final int height = getHeight();

		// draw indicator under the current tab
		final View currentTab = tabsContainer.getChildAt( currentPosition );
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();

		// if there is an offset, start interpolating left and right coordinates
		// between current and next tab
		if ( positionOffset > 0.f && currentPosition < tabCount - 1 ) {

			// Interpolates linearly toward the next tab. For example, with the current tab at
			// 0..200, the next at 200..360 and offset 0.5, the span is 100..280, so the indicator
			// centre is at 190.
			final View nextTab = tabsContainer.getChildAt( currentPosition + 1 );
			final float nextTabLeft = nextTab.getLeft();
			final float nextTabRight = nextTab.getRight();

			lineLeft = ( positionOffset * nextTabLeft + ( 1.0f - positionOffset ) * lineLeft );
			lineRight = ( positionOffset * nextTabRight + ( 1.0f - positionOffset ) * lineRight );
		}

		if ( indicatorBitmap != null ) {
			// The indicator is centred on the span and its top sits 2.4 × tabTopPadding above the
			// bottom. With height 144px and tabTopPadding 15px, the top is at 108px.
			canvas.drawBitmap( indicatorBitmap, ( lineLeft + lineRight ) / 2.0f - indicatorBitmap.getWidth() / 2,
					(int) ( height - tabTopPadding * 2.4 ), null );
		}
	}

	@Override
	public void onRestoreInstanceState( Parcelable state ) {
		// Expects the SavedState built by onSaveInstanceState. Any other state type fails the
		// cast.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState( savedState.getSuperState() );
		currentPosition = savedState.scrollPosition;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState( superState );
		savedState.scrollPosition = currentPosition;
		return savedState;
	}

	static class SavedState extends View.BaseSavedState {
		@SuppressWarnings( {
			"UnusedDeclaration"
		} )

		public static final Parcelable.Creator CREATOR = new PagerSavedStateCreator();

		int scrollPosition;

		public SavedState( Parcelable superState ) {
			super( superState );
		}

		/**
		 * Reads the position after the super state, matching the write order in writeToParcel.
		 */
		SavedState( Parcel in ) {
			super( in );
			this.scrollPosition = in.readInt();
		}

		@Override
		public void writeToParcel( Parcel dest, int flags ) {
			super.writeToParcel( dest, flags );
			dest.writeInt( this.scrollPosition );
		}
	}
}
