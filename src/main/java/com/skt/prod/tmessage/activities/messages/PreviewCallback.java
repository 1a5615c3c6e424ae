package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.database.model.TUrlPreviewDataModel;
import com.skt.prod.tmessage.model.ChatMessage;

/**
 * 미리보기 콜백
 */
public interface PreviewCallback
{
    /**
     * 미리보기 로딩 콜백
     * @param message               메시지 데이터
     * @param item                  메세지 트윗뷰
     * @param previewModel          미리보기 쿼리 결과 데이터
     */
    public void onPreviewLoaded(final ChatMessage message,
                                final MessageBubbleView3 item,
                                final TUrlPreviewDataModel previewModel);

    /**
     * 아이템 선택 콜백
     * @param item                  메세지 트윗뷰
     */
    public void onItemSelected(final MessageBubbleView3 item);
}
