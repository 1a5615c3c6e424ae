/*
 * Checks each URL in the activity's pendingUrls for a usable preview. A URL goes into resultItems
 * when its preview loads and into loadedItems otherwise. onPreExecute clears both lists and the
 * progress bar. doInBackground publishes progress after each URL, and onPostExecute refreshes the
 * adapter and shows success and failure counts. LoadSampleCsvTask fills pendingUrls, and
 * SaveResultCsvTask writes out both lists.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.AsyncTask;
import android.widget.Toast;

import com.skt.prod.tmessage.database.model.TUrlPreviewDataModel;

import java.util.Iterator;

final class UrlPreviewTestTask
        extends AsyncTask {
    final TDevQAUrlPreviewTestActivity activity;

    UrlPreviewTestTask(final TDevQAUrlPreviewTestActivity activity) {
        super();
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] o) {
        int i = 0;
        final Iterator<String> iterator = activity.pendingUrls.iterator();
        final int size = activity.pendingUrls.size();
        while (iterator.hasNext()) {
            final String s= iterator.next();
            final TUrlPreviewDataModel data = TDevQAUrlPreviewTestActivity.loadPreviewData(s);
            // A null model and a model whose isPreviewEmpty is true both count as failures.
            if (data != null && !data.isPreviewEmpty()) {
                activity.resultItems.add(s);
            } else {
                activity.loadedItems.add(s);
            }
            ++i;
            // Progress is an integer percent: after 3 of 8 URLs it sends 37 and "3/8". With an
            // empty list the loop never runs, so there is no division by a size of 0.
            this.publishProgress(new String[]{"sheet", Integer.toString(i * 100 / size), i + "/" + size});
        }

        return "URL \ubbf8\ub9ac\ubcf4\uae30 \uc131\uacf5: " + this.activity.resultItems.size() + "\uac74, \uc2e4\ud328: " + this.activity.loadedItems.size() + "\uac74";
    }

    protected final void onPostExecute(Object o) {
        String s = (String) o;
        activity.resultAdapter.notifyDataSetChanged();
        activity.serverResult.setText(s);
        Toast.makeText(activity.getBaseContext(), "URL \ud3c9\uac00 \uc870\ud68c \uc644\ub8cc", Toast.LENGTH_SHORT).show();
    }

    protected final void onProgressUpdate(Object[] o) {
        String[] progress = (String[]) o;
        super.onProgressUpdate(progress);
        // Only updates tagged "sheet" change the label and the progress bar.
        if (progress[0].equals("sheet")) {
            activity.loadDescription.setText(progress[2]);
            activity.progressBar.setProgress(Integer.parseInt(progress[1]));
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        // Both lists are filled on the worker thread. Clearing them here, before it starts, keeps
        // earlier runs out of the counts.
        activity.loadedItems.clear();
        activity.resultItems.clear();
        activity.progressBar.setProgress(0);
        activity.serverResult.setText("URL \ubbf8\ub9ac\ubcf4\uae30 \uc870\ud68c \uc911");
        activity.resultAdapter.notifyDataSetChanged();
        Toast.makeText(activity.getBaseContext(), "URL \ubbf8\ub9ac\ubcf4\uae30 \uc870\ud68c \ud569\ub2c8\ub2e4 ", Toast.LENGTH_SHORT).show();
    }
}
