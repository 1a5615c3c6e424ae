/*
 * Carries device and app details for a log upload and converts them to and from a JSONObject with
 * fixed upper-case keys. toJson writes all fourteen fields, and fromJson reads the same keys back.
 * A key name must therefore be changed in both methods together.
 */
package com.skt.prod.comm.lib.data.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceLogRecord implements Serializable {	
	
	private static String placeholder;
	
	static {
		placeholder = "";
	}
    
	public String timestamp;
	public long deviceId;
	public String phoneNumber;
	public String deviceModelName;
	public String sdkVersion;
	public String appVersion;
	public String carrier;
	public String marketType;
	public String networkType;
	public int densityDpi;
	public String buildMode;
	public String buildIncremental;		
	public int logCount;
	public boolean fileLog;
	
	public final JSONObject toJson() {
		JSONObject json = null;
		
		try {
			json = new JSONObject();
			
			// org.json drops a key whose value is null. A null string field therefore produces
			// JSON that fromJson will later reject.
			json.put("TIMESTAMP", timestamp);
			json.put("DEVICE_ID", deviceId);
			json.put("PHONE_NUMBER", phoneNumber);
			json.put("DEVICE_MODEL_NAME", deviceModelName);
			json.put("SDK_VERSION", sdkVersion);
			json.put("APP_VERSION", appVersion);
			json.put("CARRIER", carrier);
			json.put("MARKET_TYPE", marketType);
			json.put("NETWORK_TYPE", networkType);
			json.put("DENSITY_DPI", densityDpi);
			json.put("BUILD_MODE", buildMode);
			json.put("BUILD_INCREMENTAL", buildIncremental);
			json.put("LOG_COUNT", logCount);
			json.put("FILE_LOG", fileLog);
             			
		} catch (JSONException e) {
			// On failure the caller gets null instead of a partly filled object.
			json = null;
		}
		
		return json;
	}
	
	public static DeviceLogRecord fromJson(String json_string) {
		DeviceLogRecord record = null;
		
		try {

			JSONObject json = new JSONObject(json_string);
			
			// Every key is required. One missing or wrongly typed value throws JSONException, and
			// the whole record is discarded as null.
			record = new DeviceLogRecord();
			
			record.timestamp = json.getString("TIMESTAMP");
			record.deviceId = json.getLong("DEVICE_ID");
			record.phoneNumber = json.getString("PHONE_NUMBER");
			record.deviceModelName = json.getString("DEVICE_MODEL_NAME");
			record.sdkVersion = json.getString("SDK_VERSION");
			record.appVersion = json.getString("APP_VERSION");
			record.carrier = json.getString("CARRIER");
			record.marketType = json.getString("MARKET_TYPE");
			record.networkType = json.getString("NETWORK_TYPE");
			record.densityDpi = json.getInt("DENSITY_DPI");
			record.buildMode = json.getString("BUILD_MODE");
			record.buildIncremental = json.getString("BUILD_INCREMENTAL");
			record.logCount = json.getInt("LOG_COUNT");
			
			record.fileLog = json.getBoolean("FILE_LOG");
			             			
		} catch (JSONException e) {
			record = null;
		}
		
		return record;
	}
}
