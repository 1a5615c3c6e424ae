package com.skt.prod.tmessage.activities.messages;

import android.os.Looper;

import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.UrlPreviewManager;
import com.skt.prod.tmessage.database.model.TUrlPreviewDataModel;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

/**
 * Fetches a preview for the message's first content URL, caches it, and reports to the callback on
 * the main thread.
 */
final class UrlPreviewLoadTask extends LoadTask {
    final PreloadManager manager3;

    public UrlPreviewLoadTask(PreloadManager manager, ChatMessage message, MessageBubbleView3 item,
                              PreviewCallback callback) {
        super(manager, LoadType.LOAD_TYPE_PRE_LOAD_URL, message, item, callback);
        manager3 = manager;
    }

    @Override
    protected final boolean tryLoad() {
        // 메시지의 콘텐츠 URL을 가져옵니다.
        ArrayList urlList = message.getContentUrls();
        int count = urlList.size();

        // Any exception counts as a failure and triggers LoadTask's retry.
        try {
            // 콘텐츠 URL이 없는 경우에는 작업을 종료합니다.
            if (count <= 0) {
                // No URLs counts as a failure, so the task is retried twice before it stops.
                return false;
            }

            // Only the first URL is previewed; any others are ignored.
            String url = (String) urlList.get(0);
            // URL 미리보기 정보를 가져옵니다.
            UrlPreviewManager.getInstance();
            TUrlPreviewDataModel previewModel = UrlPreviewManager.getPreview(url);
            PreviewCallback callback = (PreviewCallback) secondaryRef.get();
            MessageBubbleView3 messageView = (MessageBubbleView3) callbackRef.get();

            if (previewModel != null && !previewModel.isPreviewEmpty()) {
                // 미리보기 정보가 있는 경우, 결과를 URL 미리보기 캐시에 저장합니다.
                synchronized (manager3.urlPreviewCache) {
                    manager3.urlPreviewCache.put(urlList.get(0), previewModel);
                }

                // 미리보기 콜백이 있고 메시지 뷰가 있으면 콜백을 호출하여 결과를 전달합니다.
                if (callback != null && messageView != null) {
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        // 메인 쓰레드인 경우 바로 콜백을 호출합니다.
                        callback.onPreviewLoaded(message, messageView, previewModel);
                    } else {
                        // 메인 쓰레드가 아닌 경우에는 핸들러를 통해 콜백을 메인 쓰레드로 전달합니다.
                        TApplication.getInstance().getHandler().post(
                                new UrlPreviewRunnable(this, callback, messageView, previewModel));
                    }
                }
            } else {
                // 미리보기 정보가 없는 경우, 콜백을 호출하여 미리보기가 없음을 알립니다.
                if (callback != null && messageView != null) {
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        // 메인 쓰레드인 경우 바로 콜백을 호출합니다.
                        callback.onItemSelected(messageView);
                    } else {
                        // 메인 쓰레드가 아닌 경우에는 핸들러를 통해 콜백을 메인 쓰레드로 전달합니다.
                        TApplication.getInstance().getHandler().post(
                                new CallbackRunnable(this, callback, messageView));
                    }
                }
            }

            // Success once the result is delivered or skipped, even if the view or callback is
            // gone.
            return true;
        } catch (Exception e) {
            // 예외가 발생한 경우에는 false를 반환합니다.
            return false;
        }
    }
}
