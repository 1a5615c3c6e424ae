package com.skt.prod.tmessage.activities.development;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Collection;

import com.skt.prod.tmessage.database.dao.ExchangeRateDao;

final class LoadExchangeRatesTask extends AsyncTask<Object, Object, String> {
    final TDevExchangeRateTestActivity activity;
    private Collection loaded;

    LoadExchangeRatesTask(TDevExchangeRateTestActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Object[] params) {
        // The rows are loaded here and appended in onPostExecute to the list that onPreExecute
        // cleared, so repeated runs replace the rows rather than add to them.
        loaded = ExchangeRateDao.getAll();

        String msg = "환율 정보가 " + loaded.size() + "개 있습니다";
        return msg;
    }

    @Override
    protected void onPostExecute(String msg) {
        activity.results.addAll(loaded);
        activity.adapter.notifyDataSetChanged();
        this.activity.serverResult.setText(msg);
        Toast.makeText(activity.getBaseContext(), msg,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.serverResult.setText("");
        // The list is cleared and the adapter notified together, so the view never shows rows that
        // have been removed.
        activity.results.clear();
        activity.adapter.notifyDataSetChanged();
    }

}
