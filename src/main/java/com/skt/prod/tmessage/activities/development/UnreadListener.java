/*
 * An ObserverListener bound to the random-unread test activity. Its only member is that stored
 * activity reference.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.development.observer.ObserverListener;

final class UnreadListener implements ObserverListener {
    final TDevelopmentRandomUnreadTestActivity activity;

    UnreadListener(TDevelopmentRandomUnreadTestActivity tDevelopmentRandomUnreadTestActivity) {
        this.activity = tDevelopmentRandomUnreadTestActivity;
    }
}
