/*
 * Fixes every app directory path under the base from getBaseDir, each ending in / so that file
 * names can be appended directly. The values are computed once, when the interface is first
 * initialized.
 */
package com.skt.prod.tmessage.storage;

public interface StoragePaths2 {

    String ROOT = StoragePaths.getBaseDir();
    String TEMP_DIR = ROOT + "Temp/";
    String DOWNLOAD_DIR = ROOT + "download/";
    String QA_DIR = ROOT + "qa/";
    String LOG_DIR = ROOT + ".log/";
    /**
     * This lies inside LOG_DIR, and resendStoredReports skips it as a directory.
     */
    String NOMEDIA_DIR = LOG_DIR + ".nomedia/";
    String STAT_DIR = ROOT + ".stat/";
    String PROFILE_THUMBNAIL_DIR = ROOT + ".profile_thumbnail/";
    String BACKGROUND_THUMB_DIR = ROOT + ".background_thumb/";
    String BACKGROUND_DIR = ROOT + ".background/";
    String URL_PREVIEW_DIR = ROOT + ".url_preview/";
    String YORUMPLUS_DIR = ROOT + ".yorumplus/";
    String CACHE_DIR = ROOT + ".cache/";
    String IMAGE_DIR = ROOT + "image/";
    String ATTACHMENT_DIR = ROOT + "attachment/";
    String DRAFT_DIR = ROOT + ".draft/";

}
