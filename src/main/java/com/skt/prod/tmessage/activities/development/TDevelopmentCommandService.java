package com.skt.prod.tmessage.activities.development;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.storage.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Developer service for device-side commands. backupDatabase copies the phone's own message
 * database (the OEM DB of the telephony provider) beside the local DB backups.
 */
public class TDevelopmentCommandService extends Service {

    static final String OEM_DB_PATH = "/data/data/com.android.providers.telephony/databases/mmssms.db";

    /**
     * Runs on the caller's thread. The copy needs read access to the provider's file; without it
     * a toast tells so and nothing is written.
     */
    static void backupDatabase() {
        File dbFile = new File(OEM_DB_PATH);
        FileInputStream in = null;
        try {
            in = new FileInputStream(dbFile);
            String outFileName = StoragePaths.getBaseDir() + "mmssms.db";
            FileUtils.writeStream(outFileName, in);
            AppToast.showToast("OEM DB \ubc31\uc5c5\ub418\uc5c8\uc2b5\ub2c8\ub2e4.\n" + outFileName, Toast.LENGTH_LONG);
        } catch (IOException e) {
            AppToast.showToast("OEM DB \ud30c\uc77c\uc744 \uc77d\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_LONG);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Started by an explicit intent, as a developer does from a computer
     * (adb shell am startservice -n com.skt.prod.tmessage/.activities.development.TDevelopmentCommandService):
     * the backup runs on a worker thread, then the service stops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                backupDatabase();
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
