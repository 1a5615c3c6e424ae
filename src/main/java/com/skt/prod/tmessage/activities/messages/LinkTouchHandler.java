/*
 * Handles touches on a message bubble's body text so that URL spans light up while pressed and
 * open through the bubble on release. bindTextView installs the handler as the TextView's touch
 * listener. onTouch updates the bubble's pressed look and forwards down, up and cancel events to
 * the bubble's linkMovementMethod, whose onTouchEvent does the span work. Pressing a link sets the
 * bubble's shared suppressClick flag so the bubble's own click is skipped. Cancel clears the flag
 * at once; after a release, ResetPressRunnable clears it 500 ms later.
 */
package com.skt.prod.tmessage.activities.messages;

import android.graphics.Rect;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.SpanFinder;

import java.util.Arrays;

final class LinkTouchHandler extends LinkMovementMethod implements View.OnTouchListener {
    final MessageBubbleView bubble;
    TextView textView;
    /**
     * The span painted in the pressed colour. Every onTouchEvent repaints it blue_5 and forgets it
     * before looking again.
     */
    private URLSpan pressedSpan = null;
    /**
     * Spans found on the last down or move. A release opens a link only if the spans under it
     * equal these.
     */
    private URLSpan[] pressedSpans;

    LinkTouchHandler(MessageBubbleView bubble) {
        this.bubble = bubble;
    }

    static void bindTextView(LinkTouchHandler handler, TextView textView) {
        handler.textView = textView;
        handler.textView.setOnTouchListener(handler);
    }

    /**
     * Lays a new ForegroundColorSpan of colour i over the pressed span's range; flag 33 is
     * Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Any exception is swallowed, so a bad range does not break
     * touch handling.
     */
    private void colorPressedSpan(Spannable spannable, int i) {
        try {
            if (this.pressedSpan != null) {
                spannable.setSpan(new ForegroundColorSpan(i), spannable.getSpanStart(this.pressedSpan), spannable.getSpanEnd(this.pressedSpan), 33);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        colorPressedSpan(spannable, TApplication.getInstance().getResources().getColor(R.color.blue_5));
        this.pressedSpan = null;
        boolean onTouchEvent;
        // Action codes are MotionEvent constants: 0 down, 2 move, 1 up, 3 cancel.
        switch (motionEvent.getAction()) {
            case 0:
            case 2:
                this.pressedSpans = SpanFinder.findSpans(textView, spannable, motionEvent);
                if (this.pressedSpans != null && this.pressedSpans.length > 0) {
                    this.pressedSpan = this.pressedSpans[0];
                    colorPressedSpan(spannable, TApplication.getInstance().getResources().getColor(R.color.mint_2));
                    // Marks this touch as a link press, so the bubble skips its own click and
                    // drops its pressed look.
                    this.bubble.suppressClick = true;
                    this.bubble.setBubbleLayoutPressStatus(false);
                    break;
                }
                break;
            case 1:
                // On release, the event is consumed without opening anything when it lands outside
                // the visible text, on no link, or on different spans than were pressed.
                try {
                    Rect rect = new Rect();
                    textView.getLocalVisibleRect(rect);
                    if (!rect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        return true;
                    }
                    URLSpan[] findUrlSpans = SpanFinder.findSpans(textView, spannable, motionEvent);
                    if (findUrlSpans == null || findUrlSpans.length == 0) {
                        return true;
                    }
                    if (!Arrays.equals(this.pressedSpans, findUrlSpans)) {
                        return true;
                    }
                    // An unhandled link falls back to the default movement handling
                    if (!this.bubble.handleLinkClick(findUrlSpans[0].getURL())) {
                        break;
                    }
                    MessageBubbleView.cancelTouchEvent(this.textView);
                } finally {
                    this.pressedSpans = null;
                    TApplication.getInstance().getHandler().postDelayed(new ResetPressRunnable(this), 500);
                }
                return true;
            case 3:
                // Cancel clears the pressed spans and the flag immediately, with no delay.
                this.pressedSpans = null;
                this.bubble.suppressClick = false;
                break;
            default:
                break;
        }
        // Down, move, cancel and an unhandled link fall through to LinkMovementMethod. An
        // exception from it is reported as a consumed event.
        try {
            onTouchEvent = super.onTouchEvent(textView, spannable, motionEvent);
        } catch (Exception e) {
            onTouchEvent = true;
        }
        return onTouchEvent;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Masked action 6 is a secondary pointer going up; it also clears the pressed look.
        int actionMasked = motionEvent.getActionMasked();
        switch (actionMasked) {
            case 0:
            case 2:
                // The bubble shows as pressed on down and move unless a link press has already set
                // suppressClick.
                this.bubble.setBubbleLayoutPressStatus(this.bubble.suppressClick ? false : true);
                break;
            case 1:
            case 3:
            case 6:
                this.bubble.setBubbleLayoutPressStatus(false);
                break;
        }
        // Only down, up and cancel are forwarded, so move events never reach the span handling
        // from here.
        if (actionMasked == 1 || actionMasked == 0 || actionMasked == 3) {
            CharSequence text;
            if (this.bubble.bodyText == null) {
                // With no body text, the empty String is not a Spannable, so nothing is forwarded.
                text = "";
            } else {
                text = this.bubble.bodyText.getText();
            }
            if (text instanceof Spannable) {
                this.bubble.linkMovementMethod.onTouchEvent(this.bubble.bodyText, (Spannable) text, motionEvent);
            }
        }
        // Returning false lets the view still run its own touch handling after this listener.
        return false;
    }
}
