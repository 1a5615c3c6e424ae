/*
 * Reads every .html file in the QA directory, parses its table rows with Jsoup into SampleRecord
 * objects and appends them to activity.successes. onPreExecute resets the progress bar, the result
 * text and both record lists. The background load publishes two kinds of progress: the growing
 * file list text and the percent through the current file. onPostExecute refreshes the list and
 * chains a SaveAddressesTask. While activity.running is set, each record is also inserted as an
 * SMS message.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.AsyncTask;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.storage.StoragePaths2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

final class SampleLoadTask extends AsyncTask {

   @Override
   protected Object doInBackground(Object... params) {
      return this.loadSamples();
   }

   @Override
   protected void onPostExecute(Object result) {
      activity.failAdapter.notifyDataSetChanged();
      AppToast.showToast("QA 문자 샘플 load 완료", Toast.LENGTH_SHORT);

      // The address save starts only after loading has finished, so it sees the complete successes
      // list.
      new SaveAddressesTask(activity).execute(new Void[0]);
   }

   @Override
   protected void onProgressUpdate(Object[] values) {
      String[] paths = (String[]) values;

      super.onProgressUpdate(paths);

      // paths[0] names the kind of update. "file" carries the file list text for loadDescription,
      // and "sheet" carries the percent for the progress bar.
      if (paths[0].equals("file")) {
         activity.loadDescription.setText(paths[1]);
      } else if (paths[0].equals("sheet")) {
         activity.progressBar.setProgress(Integer.parseInt(paths[1]));
      }
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      activity.progressBar.setProgress(0);
      activity.serverResult.setText("");
      activity.failures.clear();
      activity.successes.clear();
      activity.failAdapter.notifyDataSetChanged();
      AppToast.showToast("QA 문자 샘플 가져옵니다", Toast.LENGTH_SHORT);
   }

   /**
    * Always returns an empty string. An IOException ends the load early: records from files
    * already finished are kept, and those of the file in progress are dropped.
    */
   private String loadSamples() {
      List<String> htmlFiles = new ArrayList<String>();

      try {
         FileUtils.ensureDirectory(StoragePaths2.QA_DIR);
         File dir = new File(StoragePaths2.QA_DIR);
         File[] listFiles = dir.listFiles(new HtmlFileFilter(activity));

         if (null != listFiles && listFiles.length > 0) {
            listFiles = dir.listFiles(new HtmlFileFilter(activity));

            for (File item : listFiles) {
               htmlFiles.add(item.getName());
            }
         }

         int sz = htmlFiles.size();

         File samFile;
         String fileName;
         Document doc;
         Elements metas, rows;
         String head;

         int rowsize;
         int order = 0, total = 0;

         StringBuilder buidler = new StringBuilder();

         for (String path : htmlFiles) {
            fileName = path;

            samFile = new File(dir, fileName);
            // Each file is read as UTF-8 first. The base URI only resolves relative links and does
            // not change the rows read.
            doc = Jsoup.parse(samFile, "UTF8", "http://www.naver.com/");

            metas = doc.select("meta");
            // Only the first meta tag is inspected for a charset declaration.
            head = metas.get(0).toString();

            // re-parse with the Korean charset when the first meta tag declares it
            if (TextValidator.isNotEmpty(head)) {
               // A tag that names both charsets keeps the UTF-8 parse, so a file is parsed a
               // second time only when utf-8 is absent.
               if (!head.contains("utf-8") && head.contains("ks_c_5601-1987")) {
                  doc = Jsoup.parse(samFile, "ks_c_5601-1987", "http://www.naver.com/");
               }
            }

            // Selects table rows but leaves out any row that sits under thead.
            rows = doc.select("table tr:not(thead tr)");

            rowsize = rows.size();
            
            total += rowsize;

            buidler.append(fileName);
            // order counts the files handled so far. The slash is left off after the last name, so
            // 3 files give a/b/c.
            if (sz != ++order) {
               buidler.append("/");
            }

            // the first five rows of every file are not counted as items
            if (sz == order) {
               buidler.append("\nTotal Files=").append(sz);
               // For example, 2 files with 25 and 15 rows give a total of 40 and an item count of
               // 40 - 2*5 = 30.
               buidler.append("/Item Count=").append((total - sz * 5));
            }

            // The whole text built so far is sent each time, so the description grows as files are
            // read.
            publishProgress(new String[]{"file", buidler.toString()});

            List<SampleRecord> fList = new ArrayList<SampleRecord>();
            // Starts at index 5, skipping the same five leading rows that the item count leaves
            // out. A file with five or fewer rows adds no records.
            for (int i = 5; i < rowsize; ++i) {
               Elements cols = rows.get(i).select("td");

               SampleRecord record = new SampleRecord(activity);
               record.fileName = fileName;

               // Reads columns 0 through 5, so each row needs at least six td cells for cols.get
               // to succeed.
               for (int j = 0; 6 > j; ++j) {
                  String scol = cols.get(j).text().trim();
                  switch (j) {
                  case 0:
                     record.number = scol;
                     break;
                  case 1:
                     record.brand = scol;
                     break;
                  case 2:
                     record.address = scol;
                     break;
                  case 3:
                     record.body = scol;
                     break;
                  case 4:
                     // A non-numeric or negative category becomes -1, and so does an empty cell.
                     // For example, "3" gives 3, while "abc" and "-2" give -1.
                     if (TextValidator.isNotEmpty(scol)) {
                        int ncol = -1;

                        try {
                           ncol = Integer.parseInt(scol);
                        } catch (Exception e) {
                          ncol = -1;
                        }
                        
                        if(ncol < 0) {
                           ncol = -1;
                        }
                        
                        record.category = ncol;
                     } else {
                        record.category = -1;
                     }
                     break;
                  case 5:
                     record.desc1 = scol;
                     break;
                  case 6:
                     record.desc2 = scol;
                     break;
                  }
               }
               
               // Percent through this file, for example row index 9 of 20 rows gives (10*100)/20 =
               // 50. The first value is already above zero because reading starts at index 5.
               int percent = ((i + 1) * 100) / rowsize;
               publishProgress(new String[]{"sheet", Integer.toString(percent)});
               
               if(activity.running){
                  // Each inserted message is stamped with the current time at the moment of
                  // insertion.
                  TDevQAPatternTestActivity.insertSmsMessage(record.address, record.body, System.currentTimeMillis());
               }

               fList.add(record);
            }
            // Records join the shared list only after the whole file has been parsed.
            activity.successes.addAll(fList);
         }
      } catch (IOException e2) {
         e2.printStackTrace();
      }

      return "";
   }

   final TDevQAPatternTestActivity activity;

   SampleLoadTask(TDevQAPatternTestActivity activity) {
      this.activity = activity;
   }
}
