/*
 * Turns uncaught exceptions into crash reports, and when a send fails it stores an encrypted info
 * file and a plain stack file in LOG_DIR. uncaughtException calls report and then hands the
 * exception to the handler that was the default when the single instance was built. report keeps
 * the latest distinct crash as the last_log pair. Two AppPreferences values, a repeat count and a
 * window start time, collapse repeats of the same stack within an hour. resendStoredReports later
 * sends the stored pairs and deletes the ones that were delivered.
 */
package com.skt.prod.tmessage.storage;

import com.skt.prod.comm.lib.common.ProdCommEncryption;
import com.skt.prod.comm.lib.data.model.DeviceLogRecord;
import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.DebugLogReporter;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.AuthManager;
import com.skt.prod.tmessage.report.CrashLogReport;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public final class ErrorReporter implements Thread.UncaughtExceptionHandler {

    private static String TAG = "";
    private static boolean started = false;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * This captures the default handler at the moment ErrorReporterHolder is first loaded, which
     * happens on the first getInstance call.
     */
    ErrorReporter() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private static String toJsonString(final DeviceLogRecord info) {
        JSONObject json = info.toJson();
        if (json != null) {
            return json.toString();
        }
        return null;
    }

    public static ErrorReporter getInstance() {
        return ErrorReporterHolder.INSTANCE;
    }

    public static void report(final Throwable th) {

        DebugLogReporter debugLogReporter = DebugLogReporter.getInstance();
        // Under the debug reporter's lock, its two kinds of queued messages are dropped, its
        // thread is quit and its handler is cleared, so nothing more is posted there. Its pending
        // reports are then sent before this crash is handled.
        synchronized (DebugLogReporter.lock) {
            if (debugLogReporter.handler != null) {

                debugLogReporter.handler.removeMessages(1);
                debugLogReporter.handler.removeMessages(2);

                if (debugLogReporter.handlerThread != null) {
                    debugLogReporter.handlerThread.quit();
                    debugLogReporter.handlerThread = null;
                }
                debugLogReporter.handler = null;
            }
            debugLogReporter.sendPendingReports();
        }

        long now = System.currentTimeMillis();
        // The millisecond timestamp names this crash's failure file (timestamp plus .trace) and
        // also the _dup file of an earlier crash.
        String curDate = DateUtils2.formatMillisKorea(now, "yyyyMMdd_HHmmssSSS");
        String fileName = curDate + ".trace";
        DeviceLogRecord info = AppUtils.buildClientInfo(DateUtils2.formatIsoMillis(now, false));

        StringWriter outputWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(outputWriter);
        th.printStackTrace(printWriter);
        String stackTrace = outputWriter.toString();
        printWriter.close();

        // saveCrashLog writes last_log_info and last_log_stack for the most recent distinct crash.
        // readFileContent yields null when the stack half is missing or empty.
        String stackFilePath = StoragePaths2.LOG_DIR + "last_log";

        String olderStack = readFileContent(stackFilePath + "_stack");

        final AppPreferences pref = AppPreferences.getInstance();

        if (TextValidator.isEqual(olderStack, stackTrace)) {
            // Suppose the stored time is T. A repeat at T + 30 minutes only raises the count,
            // while a repeat at T + 61 minutes adds that count to this report.
            long logTime = pref.getLong("preference_exception_log_last_time", 0L);

            // The same crash within an hour is only counted, not sent again
            if (logTime + 3600000L >= now) {

                int logCount = pref.getInt("preference_exception_log_last_count", 0);
                pref.setExceptionLogCount(logCount + 1);

                return;
            }
            // Past the hour, the repeats counted so far go out with this report. The count
            // restarts at 0 and the window restarts at now.
            info.logCount += pref.getInt("preference_exception_log_last_count", 0);
            pref.setExceptionLogCount(0);
            pref.setExceptionLogTime(now);
        } else {
            // A new stack first flushes the earlier crash's counted repeats. Its stored info is
            // decrypted back into a record, the count is added, and the record is sent with the
            // stored stack. If that send fails, the record is saved as <timestamp>_dup.trace.
            int logCount = pref.getInt("preference_exception_log_last_count", 0);

            if (logCount > 0) {

                DeviceLogRecord olderInfo = null;
                try {
                    String filePath = StoragePaths2.LOG_DIR + "last_log";
                    ProdCommEncryption encryption = TApplication.getInstance().getEncryption();

                    if (encryption != null) {

                        String encrypedInfo = readFileContent(filePath + "_info");
                        String json = encryption.decrypt(encrypedInfo);
                        if (json != null) {
                            olderInfo = DeviceLogRecord.fromJson(json);
                        }
                    }
                } catch (Exception e) {
                    // If the info file is missing or cannot be decrypted, olderInfo stays null,
                    // and those repeats are lost when the count is reset below.
                    ;
                }

                String dupFileName = curDate + "_dup.trace";

                if (olderInfo != null && !TextValidator.isEmpty(olderStack)) {
                    int olderLogCount = pref.getInt("preference_exception_log_last_count", 0);
                    olderInfo.logCount += olderLogCount;

                    CrashLogReport crashLogReport = new CrashLogReport(olderInfo.toJson(), olderStack);
                    // get() waits for the send to finish; if it throws, nothing is saved.
                    crashLogReport.executeSerialOrParallel(false, null);
                    try {
                        ApiResult result = (ApiResult) crashLogReport.get();
                        if (result.code != 0) {
                            saveCrashLog(toJsonString(olderInfo), olderStack, dupFileName);
                        }
                    } catch (Exception e) {
                        ;
                    }
                }
            }
            // The new stack replaces the last_log pair and starts a fresh one-hour window.
            pref.setExceptionLogCount(0);
            pref.setExceptionLogTime(now);
            saveCrashLog(toJsonString(info), stackTrace, "last_log");
        }

        // This is reached for every new stack and for a repeat past the hour. A non-zero result
        // code keeps a timestamped copy for resendStoredReports.
        CrashLogReport crashLogReport = new CrashLogReport(info.toJson(), stackTrace);
        crashLogReport.executeSerialOrParallel(false, null);
        try {
            ApiResult result = (ApiResult) crashLogReport.get();
            if (result.code != 0) {
                saveCrashLog(toJsonString(info), stackTrace, fileName);
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Writes the encrypted info to LOG_DIR + stackFile + "_info" and the plain stack to "_stack",
     * overwriting both. Nothing is written without mounted external storage, without encryption,
     * or when encrypt returns null. Write errors are swallowed.
     */
    private static void saveCrashLog(final String infoString, final String stackString,
                                     final String stackFile) {

        if (!TextValidator.isExternalStorageMounted()) {
            return;
        }

        ProdCommEncryption encryption = TApplication.getInstance().getEncryption();
        if (encryption == null) {
            return;
        }
        BufferedWriter infoWriter = null;
        BufferedWriter stackWriter = null;

        final String filePath = StoragePaths2.LOG_DIR + stackFile;

        try {
            final String noMedia = StoragePaths2.NOMEDIA_DIR;
            // NOMEDIA_DIR lies inside LOG_DIR, so mkdirs creates the log directory along with it.
            File noMediaDir = new File(noMedia);
            if (!noMediaDir.exists()) {
                noMediaDir.mkdirs();
            }

            String encryptedInfo = encryption.encrypt(infoString);
            if (encryptedInfo != null) {
                infoWriter = new BufferedWriter(new FileWriter(filePath + "_info", false));

                stackWriter = new BufferedWriter(new FileWriter(filePath + "_stack", false));

                infoWriter.write(encryptedInfo);
                infoWriter.flush();

                stackWriter.write(stackString);
                stackWriter.flush();
            }
        } catch (Exception e) {
            ;
        } finally {
            if (infoWriter != null) {
                try {
                    infoWriter.close();
                } catch (IOException e) {
                    ;
                }
            }
            if (stackWriter != null) {
                try {
                    stackWriter.close();
                } catch (IOException e) {
                    ;
                }
            }
        }
    }

    /**
     * Needs an auth key. "started" is set even if storage or encryption then turns out to be
     * unavailable. Each info/stack pair in LOG_DIR is sent, then deleted only on success.
     * Directories and the last_log pair, which report() compares the next crash with, are skipped;
     * stray files and unmatched halves are deleted.
     */
    public static void resendStoredReports() {

        if (!AuthManager.getInstance().hasAuthKey()) {
            return;
        }

        started = true;

        if (!TextValidator.isExternalStorageMounted()) {
            return;
        }

        ProdCommEncryption encryption = TApplication.getInstance().getEncryption();
        if (encryption == null) {
            return;
        }

        File logDir = new File(StoragePaths2.LOG_DIR);
        File[] allFiles = logDir.listFiles();

        if (allFiles != null) {
            for (int i = 0; i < allFiles.length; i++) {

                if (allFiles[i].isDirectory() || allFiles[i].getName().startsWith("last_log_")) {
                    continue;
                }
                final String infoFile = allFiles[i].getAbsolutePath();

                if (infoFile.endsWith("_info")) {

                    int length = infoFile.length();
                    // The 5-character _info suffix is swapped, so a_info pairs with a_stack.
                    String stackFile = infoFile.substring(0, length - 5) + "_stack";
                    // The pair is sent only when this check on the stack half returns true;
                    // otherwise the lone info file is deleted.
                    if (FileUtils.deleteIfEmpty(stackFile)) {

                        BufferedReader infoReader = null;
                        BufferedReader stackReader = null;
                        try {
                            CrashLogReport crashLogReport;
                            try {
                                infoReader = new BufferedReader(new FileReader(infoFile));
                                stackReader = new BufferedReader(new FileReader(stackFile));

                                String encryedInfo = "";
                                String readInfo = null;
                                while ((readInfo = infoReader.readLine()) != null) {
                                    encryedInfo += readInfo;
                                }

                                String infoString = encryption.decrypt(encryedInfo);
                                if (infoString == null) {
                                    // When the info cannot be decrypted, both files stay for a
                                    // later run, and the finally block still closes the readers.
                                    continue;
                                }
                                StringBuilder stack = new StringBuilder();
                                String readStack = null;
                                while ((readStack = stackReader.readLine()) != null) {
                                    stack.append(readStack);
                                    // readLine drops line ends, so each line gets a \n back.
                                    stack.append("\n");
                                }
                                DeviceLogRecord info = DeviceLogRecord.fromJson(infoString);
                                if (info != null) {
                                    // fileLog is set only on records re-sent from stored files.
                                    info.fileLog = true;
                                }
                                crashLogReport = new CrashLogReport(info.toJson(),
                                        stack.toString());
                                crashLogReport.executeSerialOrParallel(false, null);
                            } catch (Exception e) {
                                // An unreadable log pair is dropped
                                FileUtils.deleteFile(infoFile);
                                FileUtils.deleteFile(stackFile);
                                continue;
                            }
                            try {
                                // get() waits for the result. A failed send or an exception keeps
                                // both files for the next call.
                                ApiResult result = (ApiResult) crashLogReport.get();
                                if (result.code == 0) {
                                    FileUtils.deleteFile(infoFile);
                                    FileUtils.deleteFile(stackFile);
                                }
                            } catch (Exception e) {
                                ;
                            }
                        } finally {
                            if (infoReader != null) {
                                try {
                                    infoReader.close();
                                } catch (IOException e) {
                                    ;
                                }
                            }
                            if (stackReader != null) {
                                try {
                                    stackReader.close();
                                } catch (IOException e) {
                                    ;
                                }
                            }
                        }
                    } else {
                        FileUtils.deleteFile(infoFile);
                    }
                } else if (infoFile.endsWith("_stack")) {
                    // The 6-character _stack suffix is swapped. A stack file is kept when its info
                    // sibling passes the same check, because that sibling's turn sends both;
                    // otherwise the stack file is deleted.
                    int length = infoFile.length();
                    String stackFile = infoFile;
                    String deviceFile = stackFile.substring(0, length - 6) + "_info";
                    if (!FileUtils.deleteIfEmpty(deviceFile)) {
                        FileUtils.deleteFile(stackFile);
                    }
                } else {
                    // Any other file name is removed. The .nomedia folder survives because of the
                    // directory check above.
                    FileUtils.deleteFile(infoFile);
                }
            }
        }
    }

    /**
     * Reads a whole text file with every line ending in \n, and returns null for a missing,
     * unreadable or empty file.
     */
    private static String readFileContent(final String filePath) {

        BufferedReader reader = null;
        String content = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
            StringBuilder lastStack = new StringBuilder();
            String readStack = null;
            while ((readStack = reader.readLine()) != null) {
                lastStack.append(readStack);
                lastStack.append("\n");
            }
            if (lastStack.length() > 0) {
                content = lastStack.toString();
            }
        } catch (Exception e) {
            ;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ;
                }
            }
        }
        return content;
    }

    @Override
    public final void uncaughtException(final Thread thread, final Throwable exception) {

        // report runs on the crashing thread and waits for its sends before the exception is
        // passed on.
        report(exception);

        this.defaultHandler.uncaughtException(thread, exception);
    }
}
