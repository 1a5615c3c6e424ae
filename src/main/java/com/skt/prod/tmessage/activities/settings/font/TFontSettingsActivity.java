/*
 * Shows a message text-size slider with a preview bubble and saves the chosen step when the screen
 * finishes. onCreate picks the starting step from a stored index, or else from a stored message
 * size. The seek listener resizes the preview on each change, and the volume keys also move the
 * slider one step while briefly showing it pressed. finish turns the final step into message,
 * title and memo sizes, stores all three, resets the stored index and calls scheduleNotify on the
 * size manager.
 */
package com.skt.prod.tmessage.activities.settings.font;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.business.theme.TextSizeType;

/**
 * 글자크기 설정 화면 Activity
 */
public class TFontSettingsActivity extends BaseActivity {
    /**
     * Package-visible so the volume-key release runnables can clear its pressed state.
     */
    SeekBar seekBar;
    private TextView previewText;

    /**
     * 글자크기 설정 화면을 시작하는 편의 메서드
     * @param caller 호출 Activity
     */
    public static void start(final Activity caller) {
        if (caller != null) {
            Intent intent = new Intent(TApplication.getInstance(), TFontSettingsActivity.class);
            caller.startActivity(intent);
        }
    }

    /**
     * 미리보기 텍스트에 선택된 단계의 글자 크기 적용
     */
    void applyTextSize(final int progress) {
        // The size comes from the manager's MESSAGE table for this step and is applied in dip
        // units.
        previewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getSizeForIndex(TextSizeType.MESSAGE, progress));
    }

    /**
     * 글자 크기 설정 Seekbar
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_settings);

        final TextSizeManager manager = TextSizeManager.getInstance();

        // An index of -1, or one outside the MESSAGE table, is not used; the stored message size
        // is read instead.
        int progress = AppPreferences.getInstance().getInt("preference_key_text_size_index", -1);
        final int[] messageSizes = (int[]) manager.sizesByType.get(TextSizeType.MESSAGE);
        int size;
        if ( progress >= 0 && progress < messageSizes.length) {
            size = messageSizes[progress];
        } else {
            size = AppPreferences.getInstance().getInt("preference_key_text_size_message", 0);
            // A missing or non-positive stored size falls back to the value at index 2 of
            // messageSizeSteps.
            if (size <= 0) {
                size = TextSizeManager.messageSizeSteps[2];
            }
        }

        // 해당 크기 이상인 첫 단계, 없으면 2단계
        progress = 2;
        // The size is matched against messageSizeSteps, so the step is recomputed even when it
        // came from a stored index. Example: if the steps were 14, 16, 18, 20 and the size 17, the
        // loop stops at i = 2; a size above every step keeps the default 2.
        for (int i = 0, len = TextSizeManager.messageSizeSteps.length; i < len; i++) {
            if (TextSizeManager.messageSizeSteps[i] >= size) {
                progress = i;
                break;
            }
        }

        seekBar = (SeekBar) findViewById(R.id.font_setting_seek_bar);
        // Progress is set before the listener is attached and before previewText is looked up, so
        // the first preview update is the explicit applyTextSize call below.
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));
        previewText = (TextView) findViewById(R.id.bubble_text);
        previewText.setText(R.string.settings_text_size_preview_contents);
        applyTextSize(progress);
    }

    /**
     * ActionBar 설정
     * @see BaseActivity#setupActionBar(android.view.ViewGroup)
     */
    @Override
    public final void setupActionBar(ViewGroup parent) {
        actionBar = ActionBarFactory.createActionBar(parent, ActionBarStyle.TITLE);
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.settings_text_size));
        }
    }

    /**
     * 키 이벤트 처리
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // SeekBar keeps progress within 0..max, so repeated presses at either end leave it
            // there; returning true consumes the key instead of passing it to default handling.
            seekBar.setProgress(seekBar.getProgress() + 1);
            seekBar.setPressed(true);
            // Each press posts its own release 300 ms later, so several quick presses queue
            // several releases of the pressed highlight.
            TApplication.getInstance().getHandler().postDelayed(new ReleasePressUpRunnable(this), 300);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            seekBar.setProgress(seekBar.getProgress() - 1);
            seekBar.setPressed(true);
            TApplication.getInstance().getHandler().postDelayed(new ReleasePressDownRunnable(this), 300);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 화면 종료 시 변경된 글자크기 값 저장
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        TextSizeManager manager = TextSizeManager.getInstance();

        int progress = seekBar.getProgress();
        if (progress < 0) {
            progress = 0;
        }

        // Each table is clamped to its own last index because the message, title and memo tables
        // may differ in length; e.g. progress 5 with a four-entry table saves the entry at index
        // 3.
        int saveValue = progress > TextSizeManager.messageSizeSteps.length - 1 ?
                TextSizeManager.messageSizeSteps[TextSizeManager.messageSizeSteps.length - 1] : TextSizeManager.messageSizeSteps[progress];
        AppPreferences.getInstance().setTextSizeMessage(saveValue);

        saveValue = progress > TextSizeManager.titleSizeSteps.length - 1 ?
                TextSizeManager.titleSizeSteps[TextSizeManager.titleSizeSteps.length - 1] : TextSizeManager.titleSizeSteps[progress];
        AppPreferences.getInstance().setTextSizeTitle(saveValue);

        saveValue = progress > TextSizeManager.memoSizeSteps.length - 1 ?
                TextSizeManager.memoSizeSteps[TextSizeManager.memoSizeSteps.length - 1] : TextSizeManager.memoSizeSteps[progress];
        AppPreferences.getInstance().setTextSizeMemo(saveValue);

        AppPreferences.getInstance().resetTextSizeIndex();

        manager.scheduleNotify();

        super.finish();
    }
}
