package com.skt.prod.tmessage.activities.conversations.categoryinfo;

/**
 * @Description The interface Category listener.
 */
public interface CategoryListener {
    /**
     * 단순 목록을 갱신
     */
    public void onRefresh();

    /**
     * 카테고리 헤더의 액션 버튼 처리
     */
    public void onAction();

    /**
     * dismiss
     */
    public void onDismiss();
}
