/*
 * Holds one chat background image. It is either the entry for picking your own photo, built with
 * the byte constructor (updateType 100 plus a drawable), or a downloadable image read from a
 * database row by fromCursor. isAvailable and isPending work out from updateType and downloadState
 * whether the image can be used now or is still marked 2.
 */
package com.skt.prod.tmessage.model;

import android.database.Cursor;

import com.skt.prod.tmessage.R;

/**
 * 채팅 배경 이미지
 *
 */
public class BackgroundImage {
  private static String emptyString = "";
  public int updateType = 200;
  public int drawableRes = -1;
  public int bgUpdateId = -1;
  public int downloadState = 0;
  public String imageUrl;
  public String thumbUrl;


  public BackgroundImage() {
  }

  /**
   * 직접 선택 이미지용;
   * @param dummy
   */
  public BackgroundImage(byte dummy) {
    // The byte argument only picks this overload; updateType 100 makes isAvailable true and
    // isPending false whatever downloadState holds.
    updateType = 100;
    drawableRes = R.drawable.selector_photo_select_background;
  }

  /**
   * Leaves updateType at 200 and drawableRes at -1, so an image built from a cursor is available
   * only when downloadState is 1.
   */
  private BackgroundImage(
          int _bgUpdateId,
          String _imageUrl,
          String _thumbUrl,
          int _downloadState
  ) {
    this.bgUpdateId = _bgUpdateId;
    this.imageUrl = _imageUrl;
    this.thumbUrl = _thumbUrl;
    this.downloadState = _downloadState;
  }

  public final boolean isAvailable() {
    return updateType == 100 /* 카메라, 갤러리용 */ || downloadState == 1;
  }

  public final boolean isPending() {
    return updateType != 100 /* 카메라, 갤러리용 */ && downloadState == 2;
  }

  public static BackgroundImage fromCursor(Cursor cursor) {
    BackgroundImage backgroundImage = null;
    // A null cursor gives null; otherwise the cursor must already sit on the row to read.
    if (cursor != null) {
      final int bgUpdateId = cursor.getInt(cursor.getColumnIndex("bgupdate_id"));
      final String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
      final String thumbUrl = cursor.getString(cursor.getColumnIndex("thumb_url"));
      final int imageDownloadState = cursor.getInt(cursor.getColumnIndex("image_download_state"));

      backgroundImage = new BackgroundImage(
              bgUpdateId,
              imageUrl,
              thumbUrl,
              imageDownloadState
      );
    }
    return backgroundImage;
  }
}
