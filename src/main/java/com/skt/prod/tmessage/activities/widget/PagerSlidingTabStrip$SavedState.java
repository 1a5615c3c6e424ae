package com.skt.prod.tmessage.activities.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state that carries the current tab position after the superclass state.
 */
class PagerSlidingTabStrip$SavedState extends View.BaseSavedState {
	@SuppressWarnings( {
		"UnusedDeclaration"
	} )

	public static final Parcelable.Creator CREATOR = new PagerSavedStateCreator();

	int scrollPosition;

	// Lets the creator reach the private parcel constructor.
	PagerSlidingTabStrip$SavedState( Parcel in, byte marker ) {
		this( in );
	}

	public PagerSlidingTabStrip$SavedState( Parcelable superState ) {
		super( superState );
	}

	private PagerSlidingTabStrip$SavedState( Parcel in ) {
		super( in );
		// The read order must match writeToParcel: super state first, then the int.
		this.scrollPosition = in.readInt();
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		super.writeToParcel( dest, flags );
		dest.writeInt( this.scrollPosition );
	}
}
