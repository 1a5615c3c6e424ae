/*
 * Passes every SeekBar progress change, whether from touch or from setProgress calls, to the font
 * settings activity so the preview is resized; drag start and stop are ignored.
 */
package com.skt.prod.tmessage.activities.settings.font;

import android.widget.SeekBar;

/** SeekBar 슬라이더의 진행 변경 리스너 */
final class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TFontSettingsActivity activity;

    FontSizeSeekListener(TFontSettingsActivity a) {
        this.activity = a;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.applyTextSize(progress);
    }
}
