/*
 * Holds one event message: the column names of the message table, the field values, and
 * conversions to and from a cursor, a parcel and incoming JSON. fromJson builds a message from a
 * JSON object, turning second-based timestamps into milliseconds and building image attachment
 * JSON when an image URL is present. loadFromCursor reads a stored row back. writeToParcel and the
 * parcel constructor must keep the same field order. Equality and hashing rest on the row id and
 * the received timestamp, which are also the values the TimedRecord accessors report.
 */
package com.skt.prod.tmessage.yorumplus.database.model;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.StringUtil;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;
import com.skt.prod.tmessage.model.Attachment2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YorumPlusMessageModel implements Parcelable, TimedRecord {
	private static String EMPTY = "";
	
	public static final String TABLE_NAME = "yorumplus_message";
	
	/** The Constant COL_THREAD_ID. */
	public static final String  COL_THREAD_ID ="thread_id";
	
	/** The Constant COL_MESSAGE_ID. */
	public static final String  COL_MESSAGE_ID="message_id";
	
	public static final String COL_TITLE = "title";
	public static final String COL_CONTENT = "content";
	public static final String COL_LANDING_URL = "landing_url";
	public static final String COL_IMAGE_URL = "img_url";
	public static final String COL_START_YMDT = "start_ymdt";
	public static final String COL_START_TIMESTAMP = "start_timestamp";
	public static final String COL_END_YMDT = "end_ymdt";
	public static final String COL_END_TIMESTAMP = "end_timestamp";
	public static final String COL_SHARE_CONTENT = "share_content";
	public static final String COL_SHARE_IMAGES = "share_img_list";
	public static final String COL_RECEIVED_YMDT = "received_ymdt";
	public static final String COL_IMAGE_LANDING_URL = "image_landing_url";
	public static final String COL_BUTTON_NAME = "button_name";
	public static final String COL_EVENT_MESSAGE_TYPE = "event_msg_type";
	public static final String COL_TIME_STAMP = "timestamp";
	public static final String COL_READ = "read";
	public static final String COL_IMAGE_INFO = "image_info";
	public static final String COL_LOCKED = "locked";
	
	/**
	 * Database row id; it is set only by loadFromCursor or the parcel constructor.
	 */
	public long id;
	public long threadId;
	public long messageId;
	public String title = EMPTY;
	public String content = EMPTY;
	public String landingUrl = EMPTY;
	public String imageUrl = EMPTY;
	public String startYmdt = EMPTY;
	/**
	 * Start time in milliseconds; fromJson multiplies the JSON seconds by 1000.
	 */
	public long startTimestamp;
	public String endYmdt = EMPTY;
	/**
	 * End time in milliseconds, or 0 when not set; in that case getEndTimestamp falls back to
	 * parsing endYmdt.
	 */
	private long endTimestamp;
	public String shareContent = EMPTY;
	public String shareImgList = EMPTY;
	public String receivedYmdt = EMPTY;
	public String imageLandingUrl = EMPTY;
	public String buttonName = EMPTY;
	public String eventMsgType = EMPTY;
	/**
	 * Received time in milliseconds. It also serves as the updated-at value and as half of equals
	 * and hashCode.
	 */
	private long timestamp;
	public int readFlag;
	public int lockedFlag;

	/**
	 * Last path segment of imageUrl, derived in setImageUrl; it travels in the parcel but has no
	 * table column.
	 */
	public String imageFileName = EMPTY;
	/**
	 * Raw image attachment JSON, kept in step with imageInfo by setImageInfo; neither field is
	 * written to the parcel.
	 */
	public String imageInfoJson = EMPTY;
	public Attachment2 imageInfo = null;
	
	public YorumPlusMessageModel() {}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them. A change to one method must
	 * be mirrored in the other, or every later field reads a shifted value.
	 */
	YorumPlusMessageModel(Parcel src) {
		this.id = src.readLong();
		this.threadId = src.readLong();
		this.messageId = src.readLong();
		this.title = src.readString();
		this.content = src.readString();
		this.landingUrl = src.readString();
		this.imageUrl = src.readString();
		this.startYmdt = src.readString();
		this.startTimestamp = src.readLong();
		this.endYmdt = src.readString();
		this.endTimestamp = src.readLong();
		this.shareContent = src.readString();
		this.shareImgList = src.readString();
		this.receivedYmdt = src.readString();
		this.imageLandingUrl = src.readString();
		this.buttonName = src.readString();
		this.eventMsgType = src.readString();
		this.timestamp = src.readLong();
		this.readFlag = src.readInt();
		this.lockedFlag = src.readInt();
		this.imageFileName = src.readString();
	}

    /**
     * Example: a/b/pic.png gives imageFileName pic.png. A URL without a slash keeps the whole
     * string, because lastIndexOf returns -1. A null or empty URL leaves imageFileName unchanged.
     */
    private void setImageUrl(String s) {
        this.imageUrl = s;

        if(TextValidator.isNotEmpty(imageUrl)) {
            imageFileName = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
        }
    }
    
    /**
     * Sets the raw JSON and the Attachment2 parsed from it together, so the two stay consistent.
     */
    private void setImageInfo(String s) {
    	imageInfoJson = s;
    	
    	imageInfo = Attachment2.fromJson(imageInfoJson);
    }

	/**
	 * 메세지 ID를 반환한다.
	 * 
	 * @return
	 */
	@Override
	public final long getCreatedAt() {
		// The row id, not a time, is reported as the creation value.
		return this.id;
	}

	@Override
	public final long getUpdatedAt() {
		return this.timestamp;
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
		dest.writeString(this.title);
		dest.writeString(this.content);
		dest.writeString(this.landingUrl);
		dest.writeString(this.imageUrl);
		dest.writeString(this.startYmdt);
		dest.writeLong(this.startTimestamp);
		dest.writeString(this.endYmdt);
		dest.writeLong(this.endTimestamp);
		dest.writeString(this.shareContent);
		dest.writeString(this.shareImgList);
		dest.writeString(this.receivedYmdt);
		dest.writeString(this.imageLandingUrl);
		dest.writeString(this.buttonName);
		dest.writeString(this.eventMsgType);
		dest.writeLong(this.timestamp);
		dest.writeInt(this.readFlag);
		dest.writeInt(this.lockedFlag);
		dest.writeString(this.imageFileName);
	}
	
	/**
	 * Loads the fields from a cursor.
	 * 
	 * @param cursor
	 *            the cursor
	 */
	public final void loadFromCursor(Cursor cursor) {
		// Column indexes are looked up by name, so the cursor must include every listed column.
		// Image URL and image info go through their setters so that the derived file name and the
		// parsed attachment are rebuilt as well.
		this.id = cursor.getLong(cursor.getColumnIndex("_id"));
		this.threadId = cursor.getLong(cursor.getColumnIndex(COL_THREAD_ID));
		this.messageId = cursor.getLong(cursor.getColumnIndex(COL_MESSAGE_ID));
		this.title = cursor.getString(cursor.getColumnIndex(COL_TITLE));
		this.content = cursor.getString(cursor.getColumnIndex(COL_CONTENT));
		this.landingUrl = cursor.getString(cursor.getColumnIndex(COL_LANDING_URL));
		setImageUrl(cursor.getString(cursor.getColumnIndex(COL_IMAGE_URL)));
		setImageInfo(cursor.getString(cursor.getColumnIndex(COL_IMAGE_INFO)));
		this.startYmdt = cursor.getString(cursor.getColumnIndex(COL_START_YMDT));
		this.startTimestamp = cursor.getLong(cursor.getColumnIndex(COL_START_TIMESTAMP));
		this.endYmdt = cursor.getString(cursor.getColumnIndex(COL_END_YMDT));
		this.endTimestamp = cursor.getLong(cursor.getColumnIndex(COL_END_TIMESTAMP));
		this.shareContent = cursor.getString(cursor.getColumnIndex(COL_SHARE_CONTENT));
		this.shareImgList = cursor.getString(cursor.getColumnIndex(COL_SHARE_IMAGES));
		this.receivedYmdt = cursor.getString(cursor.getColumnIndex(COL_RECEIVED_YMDT));
		this.imageLandingUrl = cursor.getString(cursor.getColumnIndex(COL_IMAGE_LANDING_URL));
		this.buttonName = cursor.getString(cursor.getColumnIndex(COL_BUTTON_NAME));
		this.eventMsgType = cursor.getString(cursor.getColumnIndex(COL_EVENT_MESSAGE_TYPE));
		this.timestamp = cursor.getLong(cursor.getColumnIndex(COL_TIME_STAMP));
		this.readFlag = cursor.getInt(cursor.getColumnIndex(COL_READ));
		this.lockedFlag = cursor.getInt(cursor.getColumnIndex(COL_LOCKED));
	}
	
	/**
	 * Gets the end timestamp.
	 *
	 * @return the end timestamp
	 */
	public final long getEndTimestamp() {
		// A nonzero stored value is returned as is. A value of 0 returns DateUtils2.parseIsoMillis
		// applied to endYmdt.
		return (this.endTimestamp == 0) ? DateUtils2.parseIsoMillis(this.endYmdt) : this.endTimestamp;
	}

	/**
	 * Creates a message from JSON.
	 * 
	 * @param data
	 *            the data
	 * @param threadId
	 *            the thread id
	 * @param attachments
	 *            the share images
	 * @return the message, or null if a required field is missing
	 */
	public static YorumPlusMessageModel fromJson(JSONObject data, long threadId, ArrayList attachments) {
		YorumPlusMessageModel message = null;
		if (data != null) {
			message = new YorumPlusMessageModel();
			try {
				message.threadId = threadId;
				// getLong throws JSONException when MSG_ID is missing, and that makes the whole
				// method return null.
				message.messageId = data.getLong("MSG_ID");
				
				// Optional text fields keep their empty-string defaults when the key is absent or
				// JSON null.
				if(!data.isNull("TITLE")) {
					message.title = data.getString("TITLE");	
				}
				
				if(!data.isNull("CONTENT")) {
					message.content = data.getString("CONTENT");
				}
				
				if(!data.isNull("LANDING_URL")) {
					message.landingUrl = data.getString("LANDING_URL");	
				}
				
				if(!data.isNull("IMG_URL")) {
					message.setImageUrl(data.getString("IMG_URL"));
					
					// 이벤트 이미지 메시지는 이미지정보가 없어서 추가함
					int defaultImageWidth = TApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.bubble_event_image_default_size);
					int defaultImageHeight = TApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.bubble_event_image_default_size);
					int imageWidth = data.optInt("IMG_WIDTH", defaultImageWidth);
					int imageHeight = data.optInt("IMG_HEIGHT", defaultImageHeight);
					
					Uri imageUri = Uri.parse(message.imageUrl);
					// The last path segment serves both as the attachment's file name and as the
					// source for the extension lookup.
					String urlPath = imageUri.getLastPathSegment();
					String imageInfoType = "image/jpeg";
					// The initial value survives if the lookup throws or finds no type; otherwise
					// it is replaced by the MIME type mapped from the file extension.
					try {
						String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(urlPath));
						if(mimeType != null) {
							imageInfoType = mimeType;
						}
					} catch(Exception e) {
					}

					Attachment2 attachment = new Attachment2(imageUri, imageInfoType, urlPath, imageWidth, imageHeight);
					// The attachment is stamped with the current wall-clock time at parse time.
					attachment.timestamp = System.currentTimeMillis();
					
					JSONObject imageInfo = attachment.toJson();
					// If toJson gives null, imageInfoJson keeps its empty default and imageInfo
					// stays null.
					if(imageInfo != null) {
						message.setImageInfo(imageInfo.toString());
					}
				}
				
				// From here on every key is required. A missing START_YMDT, END_YMDT,
				// RECEIVED_YMDT, IMAGE_LANDING_URL, BUTTON_NAME, EVENT_MSG_TYPE or any of the
				// three timestamps throws, and the method returns null.
				message.startYmdt = data.getString("START_YMDT");
				// Example: START_TIMESTAMP 1500 in seconds becomes 1500000 milliseconds; the end
				// and received timestamps are scaled the same way.
				message.startTimestamp = data.getLong("START_TIMESTAMP") * 1000;
				message.endYmdt = data.getString("END_YMDT");
				message.endTimestamp = data.getLong("END_TIMESTAMP") * 1000;
				message.receivedYmdt = data.getString("RECEIVED_YMDT");
				message.timestamp = data.getLong("RECEIVED_TIMESTAMP") * 1000;
				message.imageLandingUrl = data.getString("IMAGE_LANDING_URL");
				message.buttonName = data.getString("BUTTON_NAME");
				message.eventMsgType = data.getString("EVENT_MSG_TYPE");
				
				if(!data.isNull("SHARE_MSG")) {
					JSONObject shareObj = data.getJSONObject("SHARE_MSG");
					// A SHARE_MSG object without CONTENT throws, which discards the whole message.
					message.shareContent = shareObj.getString("CONTENT");
					if(!shareObj.isNull("IMG_LIST")) {
						// IMG_LIST is only tested for presence. shareImgList is built by joining
						// the caller's attachments argument with commas.
						message.shareImgList = StringUtil.joinQuoted(attachments, ",");
					}
				}
			} catch (JSONException e) {
				// Any JSON error discards the partly filled model.
				message = null;
			}
		}
		
		return message;
	}
	
	public static final Creator CREATOR = new MessageModelCreator();

	@Override
	public String toString() {
		return this.messageId + "/" + this.threadId + "/" + this.title;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if(obj != null && obj instanceof YorumPlusMessageModel) {
			YorumPlusMessageModel other = (YorumPlusMessageModel)obj;
			// Two models are equal when both row id and received timestamp match, so the same row
			// reloaded after its timestamp changed compares unequal.
			isEqual = (this.id == other.id && this.timestamp == other.timestamp);
		}
		
		return isEqual;
	}	
	
	@Override
	public int hashCode() {
		// Equal models share id and timestamp, so they always hash alike; the int cast keeps only
		// the low 32 bits of the sum.
		return (int)(this.id + this.timestamp);
	}
}
