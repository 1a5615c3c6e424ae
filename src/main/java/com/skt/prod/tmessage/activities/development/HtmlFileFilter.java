/*
 * Filename filter that SampleLoadTask uses to pick files whose names end in ".html". The match is
 * case sensitive and ignores the folder.
 */
package com.skt.prod.tmessage.activities.development;

import java.io.File;
import java.io.FilenameFilter;

final class HtmlFileFilter implements FilenameFilter {
   HtmlFileFilter(TDevQAPatternTestActivity activity) {
      this.activity = activity;
   }

   final TDevQAPatternTestActivity activity;

   @Override
   public boolean accept(File folder, String name) {
      return name.endsWith(".html");
   }
}
