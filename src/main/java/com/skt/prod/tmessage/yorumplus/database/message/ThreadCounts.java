package com.skt.prod.tmessage.yorumplus.database.message;

/**
 * Per-thread totals from the grouped query in MessageDao.getThreadSummaries. A thread missing from
 * that query has no ThreadCounts.
 */
final class ThreadCounts
{
    int unreadCount = 0;
    int lockedCount = 0;

    /**
     * Sets both counters.
     *
     * @param unreadCount count of unread messages in the thread
     * @param lockedCount count of locked messages in the thread
     */
    public ThreadCounts(int unreadCount, int lockedCount)
    {
        this.unreadCount = unreadCount;
        this.lockedCount = lockedCount;
    }
}
