/*
 * Offers flush, clear, rotate, close and sync calls for log files under StoragePaths2.LOG_DIR.
 * Each one only calls lockLogFiles, a static synchronized method with an empty body, so callers
 * briefly serialize on the class lock and no file is touched.
 */
package com.skt.prod.comm.lib.util;

import com.skt.prod.tmessage.storage.StoragePaths2;

/**
 * 로그 파일 저장소 관리자
 */
public final class LogFileManager {

    private static final String LOG_DIR = StoragePaths2.LOG_DIR;
    private static final String LOG_FILE = LOG_DIR + "Log.txt";
    private static final String TEMP_LOG_FILE = LOG_DIR + "LogTemporary.txt";

    private
    static synchronized void lockLogFiles() {
        // Does nothing.
    }

    public static void flushLogs() {
        lockLogFiles();
    }

    public static void clearLogs() {
        lockLogFiles();
    }

    public static void rotateLogs() {
        lockLogFiles();
    }

    public static void closeLogs() {
        lockLogFiles();
    }

    public static void syncLogs() {
        lockLogFiles();
    }
}
