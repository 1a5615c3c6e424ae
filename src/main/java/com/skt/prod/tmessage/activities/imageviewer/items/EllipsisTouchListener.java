package com.skt.prod.tmessage.activities.imageviewer.items;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Consumes touches that land to the right of the drawn text of a contact label.
 */
final class EllipsisTouchListener implements View.OnTouchListener {

	final ContactItem owner;

	EllipsisTouchListener(ContactItem owner){
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		try{
			// Only the down event is judged, and returning true keeps it from the view's own
			// handling. Any other action, or a view that is not a TextView, yields false.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				final TextView textView = ((TextView) v);
				final CharSequence text = textView.getText();

				// touched past the end of the measured text
				if (textView.getPaint().measureText(text, 0, text.length()) < event.getX()) {

					return true;
				} else {
					return false;
				}

			}
		} catch (Exception e) {}

		return false;
	}

}
