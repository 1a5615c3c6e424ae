/*
 * Writes the distinct addresses of the loaded sample records to activity.csvPath as a one-column
 * text file with a header line, while an indeterminate dialog shows the target path.
 * SampleLoadTask starts this task when loading ends. The returned message, one of two fixed texts,
 * is shown in a toast after the path.
 */
package com.skt.prod.tmessage.activities.development;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

final class SaveAddressesTask extends AsyncTask {
   SaveAddressesTask(TDevQAPatternTestActivity activity) {
      this.activity = activity;
   }

   final TDevQAPatternTestActivity activity;

   @Override
   protected Object doInBackground(Object... params) {
      return saveAddresses();
   }

   @Override
   protected void onPostExecute(Object result) {
      String res = (String) result;
      activity.progressDialog2.dismiss();
      Toast.makeText(activity.getBaseContext(), activity.csvPath + res, Toast.LENGTH_SHORT).show();
   }

   private String saveAddresses() {
      String res = null;

      // With no records, nothing is written and the failure message is returned.
      if (!TextValidator.isEmpty(activity.successes)) {

         Set<String> addrSet = new HashSet<String>();

         for (SampleRecord rec : activity.successes) {

            String item = rec.address;

            if (TextValidator.isNotEmpty(item)) {
               // Dashes are removed before deduplication, so "12-34" and "1234" count as one
               // address. Empty addresses are skipped.
               item = item.replace("-", "");
               if (!addrSet.contains(item)) {
                  addrSet.add(item);
               }
            }
         }

         // The HashSet keeps no order, so the addresses are written in no fixed order.
         ArrayList<String> addrList = new ArrayList<String>(addrSet);

         FileWriter fw = null;
         try {
            fw = new FileWriter(activity.csvPath);
            fw.append("QA sample Address");

            // one address per line, without dashes
            for (String addr : addrList) {

               // Addresses containing a slash, and the literal text "null" in any letter case, are
               // left out of the file.
               if (!addr.contains("/") && !"null".equalsIgnoreCase(addr)) {
                  addr = addr.replace("-", "");
                  fw.append("\n").append(addr);
               }

            }

            fw.close();
         } catch (IOException e) {
            e.printStackTrace();
         } finally {
            if (fw != null) {
               try {
                  fw.close();
               } catch (IOException ignored) {
               }
            }
         }

         res = "저장 완료";
      } else {
         res = "저장 실패";
      }
      return res;
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      activity.failAdapter.notifyDataSetChanged();
      // The dialog is stored in progressDialog2 so that onPostExecute can dismiss it.
      activity.progressDialog2 = ProgressDialog.show(activity, "", activity.csvPath + "에 저장중", true);
   }
}
