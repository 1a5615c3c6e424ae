/*
 * Runnable that puts the activity's customBitmap into its backgroundPreview view, using whatever
 * bitmap that field holds when run executes.
 */
package com.skt.prod.tmessage.activities.settings.category;

/**
 * 사용자 배경 비트맵을 미리보기 뷰에 적용.
 */
final class PhotoViewUpdater implements Runnable {
    final TCategorySettingsActivity activity;

    PhotoViewUpdater(TCategorySettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.backgroundPreview.setImageBitmap(activity.customBitmap);
    }
}
