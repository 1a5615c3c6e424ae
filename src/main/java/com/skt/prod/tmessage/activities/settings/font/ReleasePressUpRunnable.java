package com.skt.prod.tmessage.activities.settings.font;

/**
 * 볼륨 업 키 이벤트 후 SeekBar pressed 해제
 */
final class ReleasePressUpRunnable implements Runnable {
    final TFontSettingsActivity owner;

    ReleasePressUpRunnable(TFontSettingsActivity a) {
        this.owner = a;
    }

    @Override
    public final void run() {
        // Clears the pressed look set by the volume-up handler 300 ms earlier.
        owner.seekBar.setPressed(false);
    }
}
