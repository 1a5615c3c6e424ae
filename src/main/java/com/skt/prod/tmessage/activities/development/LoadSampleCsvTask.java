/*
 * Collects sample URLs from the files in urlDir that CsvFileFilter accepts. They go into the
 * activity's shared pendingUrls list, which UrlPreviewTestTask checks later. onPreExecute resets
 * the progress bar, the result text and all three lists, then opens the progress dialog.
 * doInBackground reads each file line by line and keeps the first comma-separated field when it is
 * not empty. onPostExecute shows the count message in serverResult and in a toast, then closes the
 * dialog.
 */
package com.skt.prod.tmessage.activities.development;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

final class LoadSampleCsvTask
    extends AsyncTask {
    final TDevQAUrlPreviewTestActivity activity;

    LoadSampleCsvTask(final TDevQAUrlPreviewTestActivity activity) {
        super();
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] o) {
        return loadSamples();
    }

    private String loadSamples() {
        final ArrayList<String> list = new ArrayList<String>();
        final Iterator<String> iterator;
        File[] listFiles = new File(TDevQAUrlPreviewTestActivity.urlDir).listFiles(new CsvFileFilter(this.activity));
        // listFiles returns null when the directory is missing or cannot be read. In that case no
        // file is read and pendingUrls ends up empty.
        if (listFiles != null && listFiles.length > 0) {
            listFiles = new File(TDevQAUrlPreviewTestActivity.urlDir).listFiles(new CsvFileFilter(this.activity));
            for (int length = listFiles.length, i = 0; i < length; ++i) {
                list.add(listFiles[i].getName());
            }
        }

        // The list is cleared again on the worker thread, so the count in the returned message
        // covers only the files read here.
        activity.pendingUrls.clear();
        iterator = list.iterator();
        while (iterator.hasNext()) {
            final String s = iterator.next();
            BufferedReader in = null;
            try {
                in = new BufferedReader(new FileReader(TDevQAUrlPreviewTestActivity.urlDir + s));
                String line = in.readLine();
                while (line != null) {
                    // A line "u1,x" keeps u1. A line with no comma keeps the whole line. An empty
                    // line is skipped, because split gives one empty field.
                    final String[] split = line.split(",");
                    if (TextValidator.isNotEmpty(split[0])) {
                        activity.pendingUrls.add(split[0]);
                    }

                    line = in.readLine();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The message embeds pendingUrls.size(); for example, two files with 5 and 7 usable lines
        // give 12.
        return "URL \uc0d8\ud50c load " + activity.pendingUrls.size() + "\uac1c \uc644\ub8cc";
    }

    protected final void onPostExecute(Object o) {
        final String s = (String) o;
        activity.serverResult.setText(s);
        activity.progressDialog3.dismiss();
        Toast.makeText(activity.getBaseContext(), s, Toast.LENGTH_SHORT).show();
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        activity.progressBar.setProgress(0);
        activity.serverResult.setText("");
        activity.resultItems.clear();
        activity.loadedItems.clear();
        activity.pendingUrls.clear();
        activity.resultAdapter.notifyDataSetChanged();
        Toast.makeText(activity.getBaseContext(), "URL \uc0d8\ud50c \uac00\uc838\uc635\ub2c8\ub2e4", Toast.LENGTH_SHORT).show();
        activity.progressDialog3 = ProgressDialog.show(this.activity, "", "URL \uc0d8\ud50c CSV \uac00\uc838\uc635\ub2c8\ub2e4.", true);
    }
}
