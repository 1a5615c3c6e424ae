package com.skt.prod.tmessage.activities.development;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes resultItems and loadedItems as a two-column CSV to a fixed file under urlResultDir,
 * replacing any earlier file of that name.
 */
final class SaveResultCsvTask
    extends AsyncTask {
    final TDevQAUrlPreviewTestActivity activity;

    private SaveResultCsvTask(final TDevQAUrlPreviewTestActivity activity) {
        super();
        this.activity = activity;
    }

    // The tag argument is not used.
    SaveResultCsvTask(final TDevQAUrlPreviewTestActivity activity, final byte tag) {
        this(activity);
    }

    protected final Object doInBackground(Object[] o) {
        String id = TDevQAUrlPreviewTestActivity.urlResultDir + "url_preview_result.csv";
        FileWriter fileWriter;
        try {
            fileWriter = new FileWriter(id);
            fileWriter.append("url, preview");
            // Rows from resultItems get "yes" and rows from loadedItems get "no". Each row starts
            // with a newline, so the file has no trailing line break.
            for(String s:(ArrayList<String>) activity.resultItems){
                fileWriter.append("\n").append(s).append(", yes");
            }
            for(String s:(ArrayList<String>) activity.loadedItems){
                fileWriter.append("\n").append(s).append(", no");
            }
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // onPostExecute ignores this value, so its message is the same whether or not the write
        // succeeded.
        return "";

    }

    protected final void onPostExecute(Object o) {
        this.activity.progressDialog3.dismiss();
        Toast.makeText(this.activity.getBaseContext(), TDevQAUrlPreviewTestActivity.urlResultDir + "\uc5d0 \uc800\uc7a5\uc644\ub8cc", Toast.LENGTH_SHORT).show();
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.resultAdapter.notifyDataSetChanged();
        this.activity.progressDialog3 = ProgressDialog.show(this.activity, "", TDevQAUrlPreviewTestActivity.urlResultDir + "\uc5d0 \uc800\uc7a5\uc911", true);
    }
}
