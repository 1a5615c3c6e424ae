/*
 * Receives configuration-change broadcasts for BitmapCache. It empties the image cache and icon
 * fields, then decodes the four Bitmap icons again right away from the current resources.
 */
package com.skt.prod.tmessage.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <b>Description:</b>
 * <br>설정변경 수신자
 * <br> 
 */
final class ConfigChangeReceiver extends BroadcastReceiver {
    // 필드
    final BitmapCache owner;
    // 생성자
    ConfigChangeReceiver(BitmapCache owner) {
        super();
        this.owner = owner;
    }
    // 가상 함수
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent becomes an empty action, which matches nothing.
        String action = (intent == null) ? "" : intent.getAction();
        // 액션 처리
        if(Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
            owner.clearCache();
            BitmapCache.getGalleryIcon();
            BitmapCache.getListTagIcon();
            BitmapCache.getSpamIcon();
            BitmapCache.getCheatIcon();
        }
    }
}
