/*
 * Background task that writes the exchange rate test screen's loaded results to a CSV file and
 * reports the outcome in a toast. onPreExecute refreshes the screen's adapter on the UI thread.
 * doInBackground builds the file and returns "Success" or "Fail". onPostExecute shows that word
 * after the target directory path.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.AsyncTask;
import android.widget.Toast;

import com.skt.prod.tmessage.database.model.ExchangeRateDataModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

final class ExchangeRateExportTask extends AsyncTask {
    final TDevExchangeRateTestActivity activity;

    ExchangeRateExportTask(TDevExchangeRateTestActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return exportCsv();
    }

    @Override
    protected final void onPostExecute(Object output) {
        String result = (String)output;
        // The toast text runs the directory, a fixed label and the result word together, with no
        // separator before the result word.
        Toast.makeText(this.activity.getBaseContext(), TDevExchangeRateTestActivity.exchangeRateDir + "에 저장" + result, Toast.LENGTH_SHORT).show();
    }

    private String exportCsv() {
        File dir = new File(TDevExchangeRateTestActivity.exchangeRateDir);
        // mkdirs is tried only when the directory is missing. If the directory still cannot be
        // made, nothing is written and the result is "Fail".
        boolean ready = dir.exists() || dir.mkdirs();
        // This is plain string concatenation, so exchangeRateDir must end with a path separator
        // for the file to land inside that directory.
        String path = TDevExchangeRateTestActivity.exchangeRateDir + "url_preview_result.csv";
        String result;
        if (ready) {
            FileWriter writer = null;
            try {
                writer = new FileWriter(path);
                // Header row. Each result row starts with a newline, so the file has no trailing
                // newline. Values are joined with commas and not quoted.
                writer.append("년월일, USD, JPY, CNY, EUR, HKD");
                for (ExchangeRateDataModel rate : this.activity.results) {
                    writer.append("\n").append(rate.date + "," + rate.usd + "," + rate.jpy + "," + rate.cny + "," + rate.eur + "," + rate.hkd);
                }
                // Closing here flushes the data before "Success" is set. The finally block closes
                // again so the writer is also released when an append throws.
                writer.close();
                result = "Success";
            } catch (IOException e) {
                e.printStackTrace();
                result = "Fail";
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            result = "Fail";
        }
        return result;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before the export starts.
        this.activity.adapter.notifyDataSetChanged();
    }
}
