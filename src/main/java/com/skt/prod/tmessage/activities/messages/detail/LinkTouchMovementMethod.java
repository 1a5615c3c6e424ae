/*
 * Tracks presses on URL spans in the message body, tinting the pressed link and passing a click to
 * a UrlHandler. A down or move finds the spans under the finger, remembers them and colors the
 * first one mint. Each call first repaints the previously pressed span blue. An up inside the
 * view, on the same spans as were pressed, hands the first URL to urlHandler. A handled URL also
 * cancels the text view's pending touch. The view's own touch listener feeds up events in here as
 * well.
 */
package com.skt.prod.tmessage.activities.messages.detail;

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

final class LinkTouchMovementMethod extends LinkMovementMethod implements View.OnTouchListener {
    /**
     * The spans found at the last down or move. They are cleared by the finally block after every
     * up.
     */
    private URLSpan[] activeSpans;
    private URLSpan pressedSpan;
    private final TextView textView;
    UrlHandler urlHandler;

    LinkTouchMovementMethod(TextView textView) {
        this.pressedSpan = null;
        this.urlHandler = null;
        this.textView = textView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only up events (action 1) are forwarded. Returning false lets the view go on handling
        // the touch itself.
        if (motionEvent.getActionMasked() == 1) {
            CharSequence text = this.textView.getText();
            if (text instanceof Spannable) {
                onTouchEvent(this.textView, (Spannable) text, motionEvent);
            }
        }
        return false;
    }

    private void highlightSpan(Spannable text, int color) {
        try {
            if (this.pressedSpan != null) {
                int start = text.getSpanStart(this.pressedSpan);
                int end = text.getSpanEnd(this.pressedSpan);
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and each call adds a new
                // ForegroundColorSpan over the range. If the span is no longer in the text, start
                // and end are -1, and the resulting exception is ignored.
                text.setSpan(new ForegroundColorSpan(color), start, end, 33);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Restores the last pressed link to blue, then forgets it, before the current event is
        // examined.
        highlightSpan(buffer, TApplication.getInstance().getResources().getColor(R.color.blue_5));
        this.pressedSpan = null;
        URLSpan[] findSpans;
        switch (event.getAction()) {
            case 0:
            // Action 2 is a move, so dragging onto another link moves the highlight to it.
            case 2:
                findSpans = SpanFinder.findSpans(widget, buffer, event);
                this.activeSpans = findSpans;
                if (this.activeSpans != null && this.activeSpans.length > 0) {
                    this.pressedSpan = activeSpans[0];
                    highlightSpan(buffer, TApplication.getInstance().getResources().getColor(R.color.mint_2));
                }
                break;
            case 1:
                try {
                    Rect rect = new Rect();
                    widget.getLocalVisibleRect(rect);
                    // An up outside the visible area is consumed without a click.
                    if (!rect.contains((int) event.getX(), (int) event.getY())) {
                        return true;
                    }
                    findSpans = SpanFinder.findSpans(widget, buffer, event);
                    if (findSpans == null || findSpans.length == 0) {
                        return true;
                    }
                    // Only a release on the same link that was pressed counts as a click
                    if (!Arrays.equals(this.activeSpans, findSpans)) {
                        return true;
                    }
                    String url = findSpans[0].getURL();
                    // With no handler, or a handler returning false, the break leaves the switch.
                    // After the finally block clears activeSpans, LinkMovementMethod's own up
                    // handling runs.
                    if (this.urlHandler == null || !this.urlHandler.handleUrl(url)) {
                        break;
                    }
                    // The link was handled; cancel the text view's pending touch handling
                    long now = System.currentTimeMillis();
                    try {
                        // Action 3 is ACTION_CANCEL, at 0,0 with meta state 0. It makes the text
                        // view drop the touch sequence that ended on the handled link.
                        MotionEvent cancel = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                        this.textView.onTouchEvent(cancel);
                    } catch (Exception e) {
                    }
                } finally {
                    this.activeSpans = null;
                }
                return true;
            default:
                break;
        }
        try {
            // Exceptions from the default handling are swallowed, and the event is reported as
            // consumed.
            return super.onTouchEvent(widget, buffer, event);
        } catch (Exception ex) {
            return true;
        }
    }
}
