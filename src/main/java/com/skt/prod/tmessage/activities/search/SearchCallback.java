package com.skt.prod.tmessage.activities.search;

import java.util.ArrayList;

/**
 * 검색 결과 콜백 인터페이스
 * SearchCallback - 검색 결과 콜백 인터페이스
 */
interface SearchCallback {
    /**
     * All four methods are called from tasks posted to the application handler.
     */
    void onSearchStarted();

    void onContactsFound(ArrayList items);

    void onMessagesFound(ArrayList items);

    void onDetailsFound(ArrayList items);
}
