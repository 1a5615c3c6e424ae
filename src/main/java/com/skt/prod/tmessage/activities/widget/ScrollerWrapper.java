package com.skt.prod.tmessage.activities.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

/**
 * Scroller 또는 OverScroller를 래핑합니다. <code>FlingRunnable</code>에서 사용됩니다.
 */
@TargetApi(9)
final class ScrollerWrapper {

    /**
     * 자식의 래퍼 뷰 <code>ImageView</code>
     */
    final TouchImageView imageView;

    /**
     * Is the legacy {@link Scroller} used instead of {@link OverScroller}?
     */
    final boolean legacy;

    /**
     * Scroller (API 9 미만)
     */
    Scroller scroller;

    /**
     * OverScroller (API 9 이상)
     */
    OverScroller overScroller;

    /**
     * Create the scroller.
     * 
     * @param imageView
     *            자식의 래퍼 뷰 <code>ImageView</code>
     * @param context
     *            The context.
     */
    public ScrollerWrapper(TouchImageView imageView, Context context) {
        // Exactly one scroller is created, and legacy records which one, so callers must check
        // legacy before use.
        this.imageView = imageView;

        // OverScroller exists only from API 9 (GINGERBREAD), so older versions fall back to
        // Scroller.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            legacy = true;
            scroller = new Scroller(context);
        } else {
            legacy = false;
            overScroller = new OverScroller(context);
        }
    }
}
