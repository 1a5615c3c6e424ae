/*
 * Describes one sender row keyed by thread id: the column names of the sender table, the field
 * values, and conversions between the model and a cursor, ContentValues, a parcel and incoming
 * JSON. SenderDao writes rows from toContentValues and rebuilds them with loadFromCursor, so both
 * methods must cover the same columns. fromJson reads a thread description and returns null when
 * any key is missing. createYorumHome builds a fixed default sender from string resources.
 */
package com.skt.prod.tmessage.yorumplus.database.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class YorumPlusSenderModel implements Parcelable {
	private static String EMPTY = "";

	public static final String TABLE_NAME = "yorumplus_sender";

	/** The Constant COL_THREAD_ID. */
	public static final String  COL_THREAD_ID="thread_id";
	
	/** The Constant COL_THREAD_NAME. */
	public static final String	COL_THREAD_NAME="thread_name";
	
	/** The Constant COL_HOME_URL. */
	public static final String	COL_HOME_URL="home_url";
	
	/** The Constant COL_PROFILE_IMG_URL. */
	public static final String	COL_PROFILE_IMG_URL="profile_img_url";
	
	/** The Constant COL_PHONE_NUMBER. */
	public static final String  COL_PHONE_NUMBER="phone_number";
	
	/** The Constant COL_CATEGORY_ID. */
	public static final String	COL_CATEGORY_ID="category_id";
	
	/** The Constant COL_CLASS_CD. */
	public static final String	COL_CLASS_CD="class_cd";
	
	/** The Constant COL_MODIFIED_TIMESTAMP. */
	public static final String	COL_MODIFIED_TIMESTAMP="timestamp";
	
	/** The Constant COL_YMDT. */
	public static final String	COL_YMDT="ymdt";
	
	/** The Constant COL_ALARM_OFF. */
	public static final String	COL_ALARM_OFF="alarm_off";
	
	public long 	threadId;
	public String 	threadName;
	public String 	homeUrl;	
	public String 	profileImgUrl;
	public String 	phoneNumber;
	private long 	categoryId;	
	private String	classCd;
	public long		timestamp;
	public String	ymdt;
	/**
	 * 1 means the thread's alarm is off and 0 means on; muteThreads and unmuteThreads in SenderDao
	 * set these values.
	 */
	public long		alarmOff;
	
	/**
	 * Last path segment of profileImgUrl, derived in setProfileImgUrl; it is stored neither in the
	 * table nor in the parcel.
	 */
	private String 	fileName;	
	
	public YorumPlusSenderModel() {}
	
	/**
	 * Must read the fields in the order writeToParcel writes them; fileName is not part of the
	 * parcel.
	 */
	YorumPlusSenderModel(Parcel src) {
		this.threadId = src.readLong();
		this.threadName = src.readString();
		this.homeUrl = src.readString();
		this.profileImgUrl = src.readString();
		this.phoneNumber = src.readString();
		this.categoryId = src.readLong();
		this.classCd = src.readString();
		this.timestamp = src.readLong();
		this.ymdt = src.readString();
		this.alarmOff = src.readLong();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.threadId);
		dest.writeString(this.threadName);
		dest.writeString(this.homeUrl);
		dest.writeString(this.profileImgUrl);
		dest.writeString(this.phoneNumber);
		dest.writeLong(this.categoryId);
		dest.writeString(this.classCd);
		dest.writeLong(this.timestamp);
		dest.writeString(this.ymdt);
		dest.writeLong(this.alarmOff);
	}

	/**
	 * Example: a/b/face.jpg gives fileName face.jpg; a null or empty URL leaves fileName as it
	 * was.
	 */
	private void setProfileImgUrl(String s) {
		this.profileImgUrl = s;

        if(TextValidator.isNotEmpty(profileImgUrl)) {
        	fileName = profileImgUrl.substring(profileImgUrl.lastIndexOf("/")+1);
        }
	}
	
	/**
	 * Checks if is alarm off.
	 *
	 * @return true, if is alarm off
	 */
	public final boolean isAlarmOff() {
		// Only the exact value 1 counts as off; any other stored value reads as on.
		return (this.alarmOff == 1L);
	}
	
	/**
	 * Loads the fields from a cursor.
	 * 
	 * @param cursor
	 *            the cursor
	 */
	public final void loadFromCursor(Cursor cursor) {
		this.threadId = cursor.getLong(cursor.getColumnIndex(COL_THREAD_ID));
		this.threadName = cursor.getString(cursor.getColumnIndex(COL_THREAD_NAME));
		this.homeUrl = cursor.getString(cursor.getColumnIndex(COL_HOME_URL));
		setProfileImgUrl(cursor.getString(cursor.getColumnIndex(COL_PROFILE_IMG_URL)));
		this.phoneNumber = cursor.getString(cursor.getColumnIndex(COL_PHONE_NUMBER));
		this.categoryId = cursor.getLong(cursor.getColumnIndex(COL_CATEGORY_ID));
		this.classCd = cursor.getString(cursor.getColumnIndex(COL_CLASS_CD));
		this.timestamp = cursor.getLong(cursor.getColumnIndex(COL_MODIFIED_TIMESTAMP));
		this.ymdt = cursor.getString(cursor.getColumnIndex(COL_YMDT));
		this.alarmOff = cursor.getLong(cursor.getColumnIndex(COL_ALARM_OFF));
	}
	
	/**
	 * To content values.
	 * 
	 * @return the content values
	 */
	public final ContentValues toContentValues() {
		// Writes every column, including thread_id itself, so an update filtered by thread id
		// rewrites the key with the same value.
		ContentValues values = new ContentValues();
		values.put(COL_THREAD_ID, this.threadId);
		values.put(COL_THREAD_NAME, this.threadName);
		values.put(COL_HOME_URL, this.homeUrl);
		values.put(COL_PROFILE_IMG_URL, this.profileImgUrl);
		values.put(COL_PHONE_NUMBER, this.phoneNumber);
		values.put(COL_CATEGORY_ID, this.categoryId);
		values.put(COL_CLASS_CD, this.classCd);
		values.put(COL_MODIFIED_TIMESTAMP, this.timestamp);
		values.put(COL_YMDT, this.ymdt);
		values.put(COL_ALARM_OFF, this.alarmOff);		
		
		return values;
	}
	
	public static final Creator CREATOR = new SenderModelCreator();

	/**
	 * Creates the default Yorum home sender.
	 * @return the sender
	 */
	public static YorumPlusSenderModel createYorumHome() {
		// default values for yorumplus contact
		YorumPlusSenderModel yorum = new YorumPlusSenderModel();
		// Fixed thread id for the default sender. Fields not set here, such as the phone number,
		// stay null, and alarmOff stays 0.
		yorum.threadId = 1000000;
		yorum.threadName = TApplication.getInstance().getString(R.string.app_name);
		yorum.homeUrl = TApplication.getInstance().getString(R.string.yorum_home_url);
		yorum.timestamp = System.currentTimeMillis();	
		// Goes through the setter so that fileName is derived from the resource URL.
		yorum.setProfileImgUrl(TApplication.getInstance().getString(R.string.yorum_home_profile_image));
		
		return yorum;
	}

	/**
	 * Creates a sender from JSON.
	 * 
	 * @param data
	 *            the data
	 * @param threadId
	 *            the thread id
	 * @return the sender, or null if a required field is missing
	 */
	public static YorumPlusSenderModel fromJson(JSONObject data, long threadId) {
		YorumPlusSenderModel sender = null;
		if (data != null) {
			sender = new YorumPlusSenderModel();
			try {
				sender.threadId = threadId;				
				// Every key is required; a missing one throws JSONException and the method returns
				// null. THREAD_MODIFIED_TIMESTAMP is stored as given, with no scaling, and
				// alarmOff keeps its default of 0.
				sender.threadName = data.getString("THREAD_NAME");
				sender.homeUrl = data.getString("HOME_URL");
				sender.setProfileImgUrl(data.getString("PROFILE_IMG_URL"));
				sender.phoneNumber = data.getString("PHONE_NUMBER");
				sender.categoryId = data.getLong("CATEGORY_ID");
				sender.classCd = data.getString("CLASS_CD");
				sender.ymdt = data.getString("THREAD_MODIFIED_YMDT");
				sender.timestamp = data.getLong("THREAD_MODIFIED_TIMESTAMP");
			} catch (JSONException e) {
				sender = null;
			}
		}
		
		return sender;
	}

}
