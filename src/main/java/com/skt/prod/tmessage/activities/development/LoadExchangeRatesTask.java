package com.skt.prod.tmessage.activities.development;

import android.os.AsyncTask;
import android.widget.Toast;

import com.skt.prod.tmessage.database.dao.ExchangeRateDao;

final class LoadExchangeRatesTask extends AsyncTask<Object, Object, String> {
    final TDevExchangeRateTestActivity activity;

    LoadExchangeRatesTask(TDevExchangeRateTestActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Object[] params) {
        // The rows are appended to the list that onPreExecute cleared, so repeated runs replace
        // the rows rather than add to them.
        activity.results.addAll(ExchangeRateDao.getAll());

        String msg = "환율 정보가 " + activity.results.size() + "개 있습니다";
        return msg;
    }

    @Override
    protected void onPostExecute(String msg) {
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
