/*
 * Builds a background image record from a server JSON object and turns it into ContentValues for a
 * database row. fromJson fills the inherited image fields plus revision and category list.
 * toContentValues writes the same five values under lowercase column names.
 */
package com.skt.prod.tmessage.database.model;

import android.content.ContentValues;

import com.skt.prod.tmessage.model.BackgroundImage;

import org.json.JSONException;
import org.json.JSONObject;

public final class BgUpdateDataModel extends BackgroundImage {

    private static String TAG = "";


    private BgUpdateDataModel() {
        super();
    }


    /**
     * Returns null for a null object; otherwise reads the uppercase keys in order. Each getter
     * throws on a missing or mistyped key, so one bad key leaves it and every later field unset.
     */
    public static BgUpdateDataModel fromJson(JSONObject obj) {
        BgUpdateDataModel dataModel;
        if (obj == null) {
            dataModel = null;
        } else {
            dataModel = new BgUpdateDataModel();
            try {
                dataModel.revision = obj.getInt("REVISION");
                dataModel.bgUpdateId = obj.getInt("BGUPDATE_ID");
                dataModel.imageUrl = obj.getString("IMAGE_URL");
                dataModel.thumbUrl = obj.getString("THUMB_URL");
                dataModel.categoryList = obj.getJSONArray("CATEGORY_LIST").toString();
            } catch (JSONException e) {
                // fields parsed before the failure are kept
            }
        }
        return dataModel;
    }

    public String categoryList;


    /**
     * Set only by fromJson, as it is private and has no setter.
     */
    private int revision;


    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("revision", revision);
        contentValues.put("bgupdate_id", bgUpdateId);
        contentValues.put("image_url", super.imageUrl);
        contentValues.put("thumb_url", super.thumbUrl);
        contentValues.put("category_list", categoryList);

        return contentValues;
    }

}
