/*
 * Sends one phone number to the T114 spam-info request off the main thread. The response's string
 * form is written into the activity's resultView. onPreExecute clears the view and shows a start
 * toast; onPostExecute shows the result and a completion toast.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.AsyncTask;
import android.widget.Toast;

import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.network.exchangerate.GetT114SpamInfoTask;

import java.util.ArrayList;

final class QueryT114InfoTask extends AsyncTask
{
    final TDevServerTestGetT114InfoActivity activity;
    private String number;
    
    protected final Object doInBackground(final Object[] array) {
        final ArrayList<String> list = new ArrayList<String>();
        list.add(this.number);
        final GetT114SpamInfoTask getT114SpamInfoTask = new GetT114SpamInfoTask(list);
        // executeRequest blocks the worker thread until it returns. Its result is turned to text
        // here so onPostExecute can cast it to String.
        return getT114SpamInfoTask.executeRequest().toString();
    }
    
    protected final void onPostExecute(final Object o) {
        this.activity.resultView.setText((String)o);
        AppToast.showToast("\uc644\ub8cc", Toast.LENGTH_SHORT);
    }
    
    protected final  void onPreExecute() {
        super.onPreExecute();
        this.activity.resultView.setText("");
        AppToast.showToast("\uc11c\ubc84\uc870\ud68c \uc2dc\uc791", Toast.LENGTH_SHORT);
    }

    QueryT114InfoTask(TDevServerTestGetT114InfoActivity activity, String place){
        super();
        this.activity=activity;
        this.number = place;
    }
}
