/*
 * A send button that shows a title, either a character count or an MMS label, and an attachment
 * count. It enables itself only when there is text or an attachment and at least one recipient.
 * Callers push the text, attachment count, email flag, recipient count and reservation state
 * through setters, and each setter recomputes the labels or the enabled state from the stored
 * fields. The button starts disabled until that input arrives.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.CarrierUtil;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.storage.SendMode;

public class SendBtnLayout extends FrameLayout {
	private boolean hasEmail = false;
	private boolean hasAttachment = false;
	private int attachmentCount = 0;
	private boolean needsMms = false;
	private CharSequence inputText = null;
	private int recipientCount = 0;
	private boolean reservedData;

	private static String placeholder = "";

	private TextView titleView;
	private TextView charCountView;
	private TextView fileCountView;

	public int sendBtnMode = SendMode.NORMAL;

	public SendBtnLayout( Context context ) {
		super( context );
		init( context, null );
	}

	public SendBtnLayout( Context context, AttributeSet attrs ) {
		super( context, attrs );
		init( context, attrs );
	}

	public SendBtnLayout( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		init( context, attrs );
	}

	private void init( Context context, AttributeSet attrs ) {
		LayoutInflater inflater = LayoutInflaterProvider.getLayoutInflater( context );
		View v = inflater.inflate( R.layout.layout_send_btn, this, true );

		titleView = (TextView) v.findViewById( R.id.layout_send_btn_title );

		charCountView = (TextView) v.findViewById( R.id.txt_char_count );
		// Hidden until there is text, an attachment or another MMS reason to show it.
		charCountView.setVisibility( GONE );

		fileCountView = (TextView) v.findViewById( R.id.txt_file_count );

		if ( null != attrs ) {
			TypedArray a = context.obtainStyledAttributes( attrs, new int[] {
					android.R.attr.layout_width,
					android.R.attr.layout_height
			} );

			ViewGroup.LayoutParams params = getLayoutParams();

			if ( null == params ) {
				params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
			}
			// A missing size falls back to -1, the value of MATCH_PARENT, and the frame's own
			// layout params are replaced with these sizes.
			int layoutWidth = a.getDimensionPixelSize( 0, -1 );
			int layoutHeight = a.getDimensionPixelSize( 1, -1 );
			params.width = layoutWidth;
			params.height = layoutHeight;

			setLayoutParams( params );

			a.recycle();
		}

		// default 발송 불가능 상태...
		this.setEnabled( false );
	}

	public void setCountOnTextChanged( CharSequence text ) {
		inputText = text;
		updateCountView();
	}

	public void setCountAfterTextChanged( Editable text ) {

		// The counter shows while there is text or an attachment. updateCountVisibility also
		// refreshes the enabled state.
		if ( 0 >= text.length() && !hasAttachment ) {
			updateCountVisibility( false );
		}
		else {
			updateCountVisibility( true );
		}
	}

	public void setHasEmail( boolean hasEmail ) {
		this.hasEmail = hasEmail;
		updateCountView();
	}

	public int getSendBtnMode() {
		return sendBtnMode;
	}
	
	/**
	 * Changes only the title. The enabled rule changes only in RESERVATION_EDIT mode.
	 */
	public final void setReservationMode(){
		sendBtnMode = SendMode.RESERVATION;
		
		updateTitle();
	}

	public final void updateTitle() {
		if ( titleView != null ) {
			if ( sendBtnMode == SendMode.NORMAL ) {
				titleView.setText( R.string.send );
			}
			else
				titleView.setText( R.string.reservation_sending );
		}
	}

	public void setHasAttachmentCnt( int cnt ) {
		this.attachmentCount = cnt;
		this.hasAttachment = ( this.attachmentCount > 0 );

		// The attach_count string is formatted with the count and parsed as HTML, so any markup in
		// it is rendered.
		String temp = String.format( this.getContext().getString( R.string.attach_count ), attachmentCount );
		fileCountView.setText( Html.fromHtml( temp ) );

		if ( hasAttachment ) {
			fileCountView.setVisibility( VISIBLE );
		}
		else {
			fileCountView.setVisibility( GONE );
		}

		updateCountView();
	}

	private void updateCountView() {
		CharSequence input = inputText;
		StringBuilder sb = new StringBuilder();

		if ( !TextValidator.isEmpty( input ) ) {
			// result[0] == 1 keeps SMS and shows result[2]/(result[1] + result[2]), so result[1]
			// 60 and result[2] 30 give 30/90. Any other value forces MMS.
			int[] result = CarrierUtil.calculateLength( input );
			if ( result[0] == 1 ) {
				sb.append( result[2] ).append( "/" ).append( result[1] + result[2] );

				needsMms = false;
			}
			else {
				needsMms = true;
			}

			// Text that passes the length check can still need MMS when MmsPartHelper judges it
			// too long for recipientCount.
			if ( !needsMms && MmsPartHelper.isMessageTooLong( recipientCount, input.toString() ) ) {
				needsMms = true;
			}
		}
		else {
			needsMms = false;
		}

		String s = sb.toString();

		// MMS mode takes precedence over the count: the label reads MMS and is forced visible,
		// even with empty input, when an attachment or email is present.
		if ( isMmsMode() ) {
			updateCountVisibility( true );
			charCountView.setText( "MMS" );
		}
		else if ( TextValidator.isEmpty( inputText ) ) {
			// Empty input with no MMS reason hides the counter and disables the button.
			updateCountVisibility( false );
		}
		else {
			charCountView.setText( s );
		}
	}

	private boolean isMmsMode() {
		return ( needsMms || hasAttachment || hasEmail );
	}

	private void updateCountVisibility( boolean isEdit ) {
		if ( isEdit || isMmsMode() )
			charCountView.setVisibility( VISIBLE );
		else
			charCountView.setVisibility( GONE );

		// The button turns on only with at least one recipient and either an attachment or
		// non-empty text, regardless of sendBtnMode.
		if ( ( recipientCount <= 0 ) || ( !hasAttachment && TextValidator.isEmpty( inputText ) ) ) {
			setEnabled( false );
		}
		else {
			setEnabled( true );
		}
	}

	public void setRecipientCount( int count ) {
		this.recipientCount = count;
		updateEnabled();
	}

	public void setReservedDataChanged( boolean result ) {
		reservedData = result;
		updateEnabled();
	}

	private void updateEnabled() {

		// Same rule as in updateCountVisibility, except that RESERVATION_EDIT mode also needs
		// reservedData. For example, text with two recipients stays disabled while reservedData is
		// false.
		boolean isText = !TextUtils.isEmpty( inputText );
		boolean result = isText || hasAttachment;
		boolean isRcpt = ( recipientCount > 0 );
		boolean isSend;

		if ( isRcpt && result ) {
			isSend = true;
		}
		else {
			isSend = false;
		}
		
		if ( sendBtnMode == SendMode.RESERVATION_EDIT ) {
			if ( ( isSend == true ) && ( reservedData == true ) )
				isSend = true;
			else
				isSend = false;
		}
		
		setEnabled( isSend );
	}
}
