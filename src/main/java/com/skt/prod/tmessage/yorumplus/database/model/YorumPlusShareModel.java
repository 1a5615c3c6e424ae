/*
 * Holds one share image row for a message: table and column names, the image fields, a parcel
 * form, and fromJson for incoming image entries. ShareDao writes these fields column by column and
 * reads them back. The parcel form carries only id, thread id, message id, URL and type.
 */
package com.skt.prod.tmessage.yorumplus.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class YorumPlusShareModel implements Parcelable {
	private static String EMPTY = "";
	
	public static final String TABLE_NAME = "yorumplus_share";
	
	/** The Constant COL_THREAD_ID. */
	public static final String  COL_THREAD_ID = "thread_id";
	
	/** The Constant COL_MESSAGE_ID. */
	public static final String  COL_MESSAGE_ID = "msg_id";
	
	public static final String COL_IMAGE_URL = "img_url";
	public static final String COL_IMAGE_TYPE = "img_type";
	public static final String COL_IMAGE_WIDTH = "image_width";
	public static final String COL_IMAGE_HEIGHT = "image_height";
	
	public long id;
	public long threadId;
	public long messageId;
	public String imageUrl;
	public String imageType;
	public int imageWidth;
	public int imageHeight;

	public YorumPlusShareModel() {}
	
	/**
	 * Reads the same five values in the order writeToParcel writes them; width and height stay 0
	 * after unparceling.
	 */
	YorumPlusShareModel(Parcel src) {
		this.id = src.readLong();
		this.threadId = src.readLong();
		this.messageId = src.readLong();
		this.imageUrl = src.readString();
		this.imageType = src.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeLong(this.threadId);
		dest.writeLong(this.messageId);
		dest.writeString(this.imageUrl);
		dest.writeString(this.imageType);
	}
	
	public static final Creator CREATOR = new YorumPlusShareModelCreator();

	/**
	 * Creates a share image from JSON.
	 * 
	 * @param data
	 *            the data
	 * @param threadId
	 *            the thread id
	 * @param messageId
	 *            the message id
	 * @return the share image, or null if a required field is missing
	 */
	public static YorumPlusShareModel fromJson(JSONObject data, long threadId, long messageId) {
		YorumPlusShareModel shareImage = null;
		if (data != null) {
			shareImage = new YorumPlusShareModel();
			try {
				shareImage.threadId = threadId;
				shareImage.messageId = messageId;
				// IMG_URL and IMG_TYPE are required, and a missing one yields null; width and
				// height are optional and default to 0.
				shareImage.imageUrl = data.getString("IMG_URL");
				shareImage.imageType = data.getString("IMG_TYPE");
				shareImage.imageWidth = data.optInt("IMG_WIDTH", 0);				
				shareImage.imageHeight = data.optInt("IMG_HEIGHT", 0);
			} catch (JSONException e) {
				shareImage = null;
			}
		}
		
		return shareImage;
	}
}
