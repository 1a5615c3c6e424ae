/*
 * Writes the URL preview test outcome to url_preview_result.csv in urlResultDir and reports the
 * result. onPreExecute opens a progress dialog stored in progressDialog3. doInBackground writes a
 * header and then one line per URL. onPostExecute closes that dialog and shows the returned
 * message in a toast.
 */
package com.skt.prod.tmessage.activities.development;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

final class SaveResultCsvTask
    extends AsyncTask {
    final TDevQAUrlPreviewTestActivity activity;

    SaveResultCsvTask(final TDevQAUrlPreviewTestActivity activity) {
        super();
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] o) {
        // mkdirs also creates any missing parent folders. Its result is not checked, so a failure
        // only shows up as an IOException from FileWriter.
        new File(TDevQAUrlPreviewTestActivity.urlResultDir).mkdirs();
        String id = TDevQAUrlPreviewTestActivity.urlResultDir + "url_preview_result.csv";
        FileWriter fileWriter = null;
        try {
            // FileWriter truncates an existing file, so each save replaces the previous report.
            fileWriter = new FileWriter(id);
            fileWriter.append("url, preview");
            // URLs in resultItems had a preview and get "yes"; those in loadedItems get "no". Two
            // hits and one miss give the header plus three data lines.
            for(String s:(ArrayList<String>) activity.resultItems){
                fileWriter.append("\n").append(s).append(", yes");
            }
            for(String s:(ArrayList<String>) activity.loadedItems){
                fileWriter.append("\n").append(s).append(", no");
            }
            // Closing flushes the written text. On an IOException the writer is closed in the
            // catch block instead, and a message with the exception text is returned.
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException ignored) {
                }
            }
            return TDevQAUrlPreviewTestActivity.urlResultDir + "\uc5d0 \uc800\uc7a5\uc2e4\ud328: " + e.getMessage();
        }
        // onPostExecute shows this value, so the message tells whether the write succeeded.
        return TDevQAUrlPreviewTestActivity.urlResultDir + "\uc5d0 \uc800\uc7a5\uc644\ub8cc";

    }

    protected final void onPostExecute(Object o) {
        this.activity.progressDialog3.dismiss();
        Toast.makeText(this.activity.getBaseContext(), (String) o, Toast.LENGTH_SHORT).show();
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.resultAdapter.notifyDataSetChanged();
        this.activity.progressDialog3 = ProgressDialog.show(this.activity, "", TDevQAUrlPreviewTestActivity.urlResultDir + "\uc5d0 \uc800\uc7a5\uc911", true);
    }
}
