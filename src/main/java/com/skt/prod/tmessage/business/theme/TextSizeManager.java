/*
 * Holds the text size for messages, titles and memos and lets pinch gestures or callers step all
 * three up or down together. A size comes from a stored preset index into per-type resource arrays
 * when that index is valid, otherwise from per-type stored sizes with a default. Stepping moves
 * each size to the next entry of the matching static step array, saves it and resets the index.
 * Listeners are kept as weak references, and additions, removals and change notifications are all
 * posted to the application handler, so they run on its thread.
 */
package com.skt.prod.tmessage.business.theme;

import android.content.res.Resources;
import android.os.Handler;
import android.view.ScaleGestureDetector;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 텍스트 크기 관리 (메시지/상단 타이틀/노트)
 * 핀치투줌으로 동일 크기로 변경
 *
 */
public final class TextSizeManager {
    private static String placeholderText = "";

    // 텍스트 크기 세트

    /** 메시지 텍스트 크기 */
    public static final int[] messageSizeSteps = new int[] { 11, 12, 14, 17, 20, 22, 24, 26, 28, 30, 32 };
    /** 타이틀 텍스트 크기 */
    public static final int[] titleSizeSteps = new int[] { 13, 14, 16, 19, 22, 24, 26, 28, 30, 32, 34 };
    /** 노트 텍스트 크기 */
    public static final int[] memoSizeSteps = new int[] { 11, 11, 12, 14, 17, 20, 22, 24, 26, 28, 30 };

    /** 텍스트 크기 맵 */
    public final HashMap sizesByType;
    /** 텍스트 크기 변경 리스너 */
    final ArrayList listeners;

    /** 리스너 통지 태스크 */
    private final Runnable notifyTask = new NotifyListenersTask(this);

    /**
     * Reads the three preset arrays from resources once; getTextSize indexes them with the stored
     * preset index.
     */
    TextSizeManager() {
        this.sizesByType = new HashMap();

        this.listeners = new ArrayList();

        Resources resources = TApplication.getInstance().getResources();

        this.sizesByType.put(TextSizeType.MESSAGE, resources.getIntArray(R.array.text_size_array_message));
        this.sizesByType.put(TextSizeType.TITLE, resources.getIntArray(R.array.text_size_array_title));
        this.sizesByType.put(TextSizeType.MEMO, resources.getIntArray(R.array.text_size_array_memo));
    }

    public static TextSizeManager getInstance() {
        return TextSizeManagerHolder.instance;
    }

    /**
     * The list changes only inside posted tasks on the handler's thread, where NotifyListenersTask
     * also iterates it, and the change happens after tasks already queued.
     */
    public final void addListener(TextSizeListener listener){
        TApplication.getInstance().getHandler().post(new AddListenerTask(this, listener));
    }

    /**
     * Removal is posted the same way and also drops references that have already been cleared.
     */
    public final void removeListener(TextSizeListener listener){
        TApplication.getInstance().getHandler().post(new RemoveListenerTask(this, listener));
    }

    /**
     * 텍스트 크기
     * @param type 텍스트 크기 유형
     * @return 텍스트 크기
     */
    public final int getTextSize(TextSizeType type){
        // A null type skips every branch and returns 0.
        int size = 0;
        if ((type != null) && ((type == TextSizeType.MESSAGE) || (type == TextSizeType.TITLE) || (type == TextSizeType.MEMO)))
        {
            // A preference index of -1, the default, or one beyond the type's resource array falls
            // through to the per-type stored size.
            int i = AppPreferences.getInstance().getInt("preference_key_text_size_index", -1) ;
            int[] sizes = (int[])this.sizesByType.get(type);

            if ((i >= 0) && (i < sizes.length))
            {
                return sizes[i];
            }
            else {
                switch (type) {
                    case MESSAGE :

                        size = AppPreferences.getInstance().getInt("preference_key_text_size_message", 0);
                        // A missing or non-positive stored size falls back to the third step: 14
                        // for messages, 16 for titles and 12 for memos.
                        if (size <= 0) {
                            size = messageSizeSteps[2];
                        }

                        break;

                    case TITLE :

                        size = AppPreferences.getInstance().getInt("preference_key_text_size_title", 0);
                        if (size <= 0) {
                            size = titleSizeSteps[2];
                        }

                        break;

                    case MEMO :

                        size = AppPreferences.getInstance().getInt("preference_key_text_size_memo", 0);
                        if (size <= 0) {
                            size = memoSizeSteps[2];
                        }

                        break;
                }
            }
        }

        return size;
    }

    /**
     * Looks a size up in the static step arrays, clamping the index to the array ends; for example
     * -3 gives index 0, and 20 for TITLE gives 34.
     */
    public static int getSizeForIndex(TextSizeType type, int index){
        int size = 0;

        if ((type != null) && ((type == TextSizeType.MESSAGE) || (type == TextSizeType.TITLE) || (type == TextSizeType.MEMO))) {

            if (index < 0) {
                index = 0;
            }

            switch (type) {
                case MESSAGE :

                    if (index > messageSizeSteps.length - 1) {
                        size = messageSizeSteps[(messageSizeSteps.length - 1)];
                    } else {
                        size = messageSizeSteps[index];
                    }

                    break;

                case TITLE :

                    if (index > titleSizeSteps.length - 1) {
                        size = titleSizeSteps[(titleSizeSteps.length - 1)];
                    } else {
                        size = titleSizeSteps[index];
                    }

                    break;

                case MEMO :

                    if (index > memoSizeSteps.length - 1) {
                        size = memoSizeSteps[(memoSizeSteps.length - 1)];
                    } else {
                        size = memoSizeSteps[index];
                    }

                    break;
            }
        }

        return size;
    }

    /**
     * 메시지/상단/노트 텍스트 크기를 키운다.
     */
    public final void increaseTextSize(){
        // Each type moves to the first step larger than its current size; message 14 becomes 17,
        // and so does 15, while at 32 or above no step is larger and the size is kept.
        int nEachSize = getTextSize(TextSizeType.MESSAGE);
        for (int oneSize : messageSizeSteps) {
            if (oneSize > nEachSize) {
                nEachSize = oneSize;
                break;
            }
        }
        AppPreferences.getInstance().setTextSizeMessage(nEachSize);

        nEachSize = getTextSize(TextSizeType.TITLE);
        for (int oneSize : titleSizeSteps) {
            if (oneSize > nEachSize) {
                nEachSize = oneSize;
                break;
            }
        }
        AppPreferences.getInstance().setTextSizeTitle(nEachSize);

        nEachSize = getTextSize(TextSizeType.MEMO);
        for (int oneSize : memoSizeSteps) {
            if (oneSize > nEachSize) {
                nEachSize = oneSize;
                break;
            }
        }
        AppPreferences.getInstance().setTextSizeMemo(nEachSize);
        // getTextSize reads a valid preset index before the stored sizes written above.
        AppPreferences.getInstance().resetTextSizeIndex();

        scheduleNotify();
    }

    /**
     * 메시지/상단/노트 텍스트 크기를 줄인다.
     */
    public final void decreaseTextSize(){
        // Each type moves to the largest step smaller than its current size; title 16 becomes 14,
        // while a memo at 11 finds nothing smaller and stays 11.
        int nEachSize = getTextSize(TextSizeType.MESSAGE);
        for (int i = messageSizeSteps.length - 1; 0 <= i; --i) {
            if (messageSizeSteps[i] < nEachSize) {
                nEachSize = messageSizeSteps[i];
                break;
            }
        }
        AppPreferences.getInstance().setTextSizeMessage(nEachSize);

        nEachSize = getTextSize(TextSizeType.TITLE);
        for (int i = titleSizeSteps.length - 1; 0 <= i; --i) {
            if (titleSizeSteps[i] < nEachSize) {
                nEachSize = titleSizeSteps[i];
                break;
            }
        }
        AppPreferences.getInstance().setTextSizeTitle(nEachSize);

        nEachSize = getTextSize(TextSizeType.MEMO);
        for (int i = memoSizeSteps.length - 1; 0 <= i; --i) {
            if (memoSizeSteps[i] < nEachSize) {
                nEachSize = memoSizeSteps[i];
                break;
            }
        }
        AppPreferences.getInstance().setTextSizeMemo(nEachSize);
        AppPreferences.getInstance().resetTextSizeIndex();

        scheduleNotify();
    }

    /**
     * 핀치투줌 리스너 제공
     * @return 핀치투줌 리스너
     */
    public static ScaleGestureDetector.SimpleOnScaleGestureListener createPinchListener() {
        return new PinchZoomListener();
    }

    /**
     * 알림을 예약하며, 이전에 예약된 알림은 제거한다.
     */
    public final void scheduleNotify() {
        // Synchronized on notifyTask so concurrent callers do not interleave the check with the
        // reposting.
        synchronized (this.notifyTask) {

            // The task's hash code serves as the what value of a marker message on the same
            // handler.
            int hashCode = this.notifyTask.hashCode();
            Handler handler = TApplication.getInstance().getHandler();

            // While a marker is pending, the marker and any queued notifyTask are removed and both
            // are sent again 500 ms later, pushing the notification back; with no marker pending,
            // the task is posted at once.
            if (handler.hasMessages(hashCode)) {

                handler.removeMessages(hashCode);
                handler.removeCallbacks(this.notifyTask);
                handler.sendEmptyMessageDelayed(hashCode, 500L);
                handler.postDelayed(this.notifyTask, 500L);
            } else {

                handler.post(this.notifyTask);
            }
        }
    }
}
