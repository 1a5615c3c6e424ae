/*
 * Acts as the activity's location timeout. When no fix arrives before the delay posted by
 * MapLoadedRunnable or the permission callback, it shows an error toast and recenters on the fixed
 * default coordinates through updateCenter. A fix, a center update, sending or destruction removes
 * it first.
 */
package com.skt.prod.tmessage.activities.location;

import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;

final class DefaultLocationRunnable implements Runnable {

    final TLocationActivity activity;

    DefaultLocationRunnable(TLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppToast.showToast(R.string.new_message_location_error_toast_body, Toast.LENGTH_SHORT);
        // 시간 안에 위치를 받지 못했을 경우 기본 값으로 설정
        final LatLng position = new LatLng(37.566412, 126.985123);
        activity.updateCenter(position);
    }
}
