package com.skt.prod.tmessage.activities.search;

/**
 * 결과 수 콜백
 * CountListener - 결과 수 콜백
 */
interface CountListener {
    /**
     * Called on the application handler with the total that ResultCountTask reports.
     */
    void onCount(int count);
}
