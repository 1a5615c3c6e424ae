/*
 * Filename filter that accepts names ending in ".csv". The match is case sensitive, so "DATA.CSV"
 * is rejected, and the folder argument is ignored.
 */
package com.skt.prod.tmessage.activities.development;

import java.io.File;
import java.io.FilenameFilter;

final class CsvFileFilter implements FilenameFilter {
   CsvFileFilter(TDevQAUrlPreviewTestActivity activity) {
      this.activity = activity;
   }

   final TDevQAUrlPreviewTestActivity activity;

   @Override
   public boolean accept(File folder, String name) {
      return name.endsWith(".csv");
   }
}
