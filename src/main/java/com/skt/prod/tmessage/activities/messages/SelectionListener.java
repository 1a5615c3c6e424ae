package com.skt.prod.tmessage.activities.messages;

/**
 * 선택 리스너
 */
public interface SelectionListener
{
    /**
     * 선택 모드 체인지 리스너
     */
    public void onSelectionChanged();
}
