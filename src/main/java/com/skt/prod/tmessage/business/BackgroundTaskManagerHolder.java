/*
 * Lazy holder creating the single BackgroundTaskManager on first class use.
 */
package com.skt.prod.tmessage.business;

final class BackgroundTaskManagerHolder {
    static final BackgroundTaskManager instance = new BackgroundTaskManager();
}
