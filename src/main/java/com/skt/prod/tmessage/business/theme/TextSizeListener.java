package com.skt.prod.tmessage.business.theme;

/**
 * 텍스트 크기 변경 리스너
 *
 */
public interface TextSizeListener {

    /**
     * 텍스트 크기 변경 콜백
     */
    void onTextSizeChanged();

}
