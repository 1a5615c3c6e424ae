/*
 * Calls SpanFinder's static helpers directly on fixed strings and a TextView. findSpans returns
 * link strings in text order, linkify attaches URLSpans for found links plus any extra strings it
 * is given, and isWebUrl tests one string. Null input gives an empty list or false rather than an
 * exception.
 */
package com.skt.prod.tmessage.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Links in message text: the content_url column is filled from findSpans, and the bubbles turn
 * links into spans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpanFinderTest {

    @Test
    public void findsWebLinksInOrder() {
        assertEquals(Arrays.asList("www.shop.example/a", "http://t.example/x?y=1"),
                SpanFinder.findSpans("주문 www.shop.example/a 확인, 배송 http://t.example/x?y=1 조회"));
        assertEquals(Collections.emptyList(), SpanFinder.findSpans("링크 없음"));
        assertEquals(Collections.emptyList(), SpanFinder.findSpans(null));
    }

    @Test
    public void linkifyAddsSpansForLinksAndGivenContentUrls() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("안내 www.shop.example 그리고 쿠폰코드 ABC123");
        // ABC123 is not a web link and gets a span only because it is in the given list. That
        // makes two spans: one found link plus one given string.
        SpanFinder.linkify(view, false, Collections.singletonList("ABC123"));
        CharSequence text = view.getText();
        assertTrue(text instanceof Spanned);
        URLSpan[] spans = ((Spanned) text).getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, spans.length);
    }

    @Test
    public void webUrlCheck() {
        assertTrue(SpanFinder.isWebUrl("https://www.example.com/path"));
        // A tel: string with trailing text is not a web URL.
        assertFalse(SpanFinder.isWebUrl("tel:01012345678 call"));
        assertFalse(SpanFinder.isWebUrl(null));
    }
}
