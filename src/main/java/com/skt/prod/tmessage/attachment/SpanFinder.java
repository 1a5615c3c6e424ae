package com.skt.prod.tmessage.attachment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.MotionEvent;
import android.widget.TextView;

import com.skt.prod.tmessage.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Finds the links in message text and turns them into clickable spans.
 */
public final class SpanFinder {

    private SpanFinder() {
    }

    /**
     * The web links in text, in order of appearance; empty when there are none.
     */
    public static List<String> findSpans(final String text) {
        final ArrayList<String> spans = new ArrayList<String>();
        if (text == null) {
            return spans;
        }
        final Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            spans.add(matcher.group());
        }
        return spans;
    }

    /**
     * The link spans under the touch point of event in widget's text.
     */
    public static URLSpan[] findSpans(final TextView widget, final Spannable buffer, final MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        final Layout layout = widget.getLayout();
        if (layout == null) {
            return new URLSpan[0];
        }
        final int line = layout.getLineForVertical(y);
        final int offset = layout.getOffsetForHorizontal(line, x);
        return buffer.getSpans(offset, offset, URLSpan.class);
    }

    public static boolean isWebUrl(final String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Adds web link spans to the view's text.
     */
    public static void linkify(final TextView view) {
        linkify(view, false, null);
    }

    /**
     * Adds web link spans, phone number spans when withNumbers, and a span for each of
     * contentUrls found in the text.
     */
    public static void linkify(final TextView view, final boolean withNumbers, final List contentUrls) {
        final CharSequence text = view.getText();
        if (text == null || text.length() == 0) {
            return;
        }
        final Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS | (withNumbers ? Linkify.PHONE_NUMBERS : 0));
        if (contentUrls != null) {
            final String plain = text.toString();
            for (Object item : contentUrls) {
                final String url = (String) item;
                if (url == null || url.length() == 0) {
                    continue;
                }
                int start = plain.indexOf(url);
                while (start >= 0) {
                    final int end = start + url.length();
                    if (spannable.getSpans(start, end, URLSpan.class).length == 0) {
                        spannable.setSpan(new URLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    start = plain.indexOf(url, end);
                }
            }
        }
        view.setText(spannable);
    }

    /**
     * Opens link in a browser; a link without a scheme is taken as http.
     */
    public static void openLink(final Context context, final String link) {
        if (context == null || link == null) {
            return;
        }
        String url = UrlUtils.normalizeUrl(link.trim());
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser
        }
    }
}
