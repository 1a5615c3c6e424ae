/*
 * Describes one message attachment and converts it to and from JSON. fromJson and listFromJson
 * rebuild objects through fromJsonObject, while toJson and listToJson write the same uri, type,
 * name, width, height and timestamp keys. The media flags are set once, from the MIME type, in the
 * private constructor.
 */
package com.skt.prod.tmessage.model;

import android.net.Uri;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.MimeTypes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Attachment2 {
	private static String empty = "";

	public final Uri uri;
	public final String mimeType;
	public String name;
	public int width;
	public int height;
	public long timestamp = 0L;
	public boolean isImage = false;
	public boolean isVideo = false;
	public boolean isAudio = false;
	public boolean isText = false;
	public boolean isUnsupported = false;

	/**
	 * Checks run in the order image, video, audio, then vCard/vCalendar, and the first match sets
	 * its flag; a type that matches none of these but is still supported leaves every flag false.
	 */
	private Attachment2(Uri uri, String mimeType) {
		this.uri = uri;
		this.mimeType = mimeType;
		
		if (MimeTypes.isImageType(this.mimeType)) {
			this.isImage = true;
		} else if (MimeTypes.isVideoType(this.mimeType)) {
			this.isVideo = true;
		} else if (MimeTypes.isAudioType(this.mimeType)) {
			this.isAudio = true;
		} else if (MimeTypes.isVCardOrVCalendar(this.mimeType)) {
			this.isText = true;
		} else {
			if (!MimeTypes.isSupportedMimeType(this.mimeType)) {
				this.isUnsupported = true;
			}
		}
	}

	public Attachment2(Uri uri, String mimeType, String name, int width,
			int height) {
		this(uri, mimeType);

		this.name = name;
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns null for blank text, for JSON that fails to parse, or for an object without both uri
	 * and type.
	 */
	public static Attachment2 fromJson(String json) {
		Attachment2 result = null;

		if (!TextValidator.isBlank(json)) {
			try {
				result = fromJsonObject(new JSONObject(json));
			} catch (JSONException e) {

			}
		}

		return result;
	}

	private static Attachment2 fromJsonObject(JSONObject jsonObject) {
		Attachment2 attachment = null;
		if (jsonObject != null) {
			String uri = jsonObject.optString("uri");
			String type = jsonObject.optString("type");
			if (!TextValidator.isBlank(uri) && !TextValidator.isBlank(type)) {

				attachment = new Attachment2(Uri.parse(uri), type);
				// A missing name falls back to the current time in milliseconds, written as a
				// decimal string.
				attachment.name = jsonObject.optString("name", String.valueOf(System.currentTimeMillis()));
				attachment.width = jsonObject.optInt("width", 0);
				attachment.height = jsonObject.optInt("height", 0);
				attachment.timestamp = jsonObject.optLong("timestamp", 0);
			}
		}

		return attachment;
	}

	public static ArrayList listFromJson(String json) {
		ArrayList result = null;

		if (!TextValidator.isBlank(json)) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				ArrayList list = new ArrayList();
				JSONObject holder = null;
				int count = jsonArray.length();
				// A non-object element throws and drops the whole list to null, while an object
				// lacking uri or type adds a null entry.
				for (int i = 0; i < count; ++i) {
					holder = jsonArray.getJSONObject(i);
					list.add(fromJsonObject(holder));
				}

				result = list;
			} catch (JSONException e) {

			}
		}

		return result;
	}

	public final JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {
			result.put("uri", uri);
			result.put("type", mimeType);
			result.put("name", name);
			result.put("width", width);
			result.put("height", height);
			result.put("timestamp", timestamp);
		} catch (JSONException e) {
			result = null;
		}

		return result;
	}

	/**
	 * Returns null for a list that TextValidator.isEmpty rejects; null items are skipped.
	 */
	public static JSONArray listToJson(ArrayList list) {
		JSONArray result = null;

		if (!TextValidator.isEmpty(list)) {
			result = new JSONArray();

			JSONObject holder = null;
			for (Attachment2 item : (ArrayList<Attachment2>) list) {
				if (item != null) {
					holder = item.toJson();

					result.put(holder);
				}
			}
		}

		return result;
	}
}
