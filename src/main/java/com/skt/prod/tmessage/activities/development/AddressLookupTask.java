/*
 * Gathers the distinct addresses of the loaded sample records on a background thread, keeps only
 * those SpamCache has no company info for, and passes that list to SyncManager.syncNumbers. Toasts
 * mark the start and the end of the run. The task reads activity.successes, which SampleLoadTask
 * fills.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.AsyncTask;
import android.widget.Toast;

import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.SyncManager;
import com.skt.prod.tmessage.cache2.SpamCache;
import com.skt.prod.tmessage.database.model.CompanyDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

final class AddressLookupTask extends AsyncTask {
   
   AddressLookupTask(TDevQAPatternTestActivity activity) {
      this.activity = activity;
   }

   final TDevQAPatternTestActivity activity;

   @Override
   protected Object doInBackground(Object... params) {
      // The map serves only as a set. Each address is put in as a key, so two records with the
      // same address cause a single lookup.
      HashMap<String, Object> infos = new HashMap<String, Object>();
      
      for (SampleRecord rec : activity.successes) {
         infos.put(rec.address, "");
      }

      Set<String> ids = infos.keySet();

      ArrayList<String> scIds = new ArrayList<String>();
      CompanyDataModel tmp = null;
      
      // only addresses without cached company info are requested
      for (String id : ids) {
         tmp = SpamCache.getInstance().getInfo(id, false);
         // An address counts as known only when a cached entry exists and its companyId is above
         // zero. A null entry, or an id of 0 or less, puts the address on the sync list.
         if(tmp != null && tmp.companyId > 0 ) {
            
         }else{
            scIds.add(id);
         }
      }

      SyncManager.getInstance().syncNumbers(scIds);

      return "";
   }

   @Override
   protected void onPostExecute(Object result) {
      AppToast.showToast("QA 문자 114정보  조회 완료", Toast.LENGTH_SHORT);
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      AppToast.showToast("QA 문자 114정보 가져옵니다", Toast.LENGTH_SHORT);
   }
}
