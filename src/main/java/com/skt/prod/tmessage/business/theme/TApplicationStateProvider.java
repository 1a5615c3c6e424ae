/*
 * Keeps a foreground flag and a started-activity counter in static fields and exposes them through
 * a content provider. Static helpers query the foreground and started_activity_count URIs through
 * MmsQueryHelper, and the four send methods issue updates on the on_launch_start, stop, resume and
 * pause URIs. update turns those events into state: start and stop move the counter, resume marks
 * foreground only while the counter is positive, and pause or a stop that reaches zero marks
 * background. Every read and write of the two state fields happens under the class lock.
 */
package com.skt.prod.tmessage.business.theme;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;

import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.attachment.AppUtils;

import java.util.List;

/**
 * Application의 상태 정보(ex: Foreground 여부)를 전달하는 Provider
 */
public class TApplicationStateProvider extends ContentProvider {

	private static String stateName = "";
	// 0: 포그라운드, 1: 백그라운드
	private static int foregroundState = 1;
	/**
	 * Count of on_launch_start updates minus on_launch_stop updates, floored at 0; resume can mark
	 * foreground only while it is positive, and reaching 0 on stop marks background.
	 */
	private static int startedActivityCount = 0;
	
    /**
     * Maps the provider's six paths to codes 1 to 6, which query, update and getType switch on; an
     * unmatched URI yields NO_MATCH and hits each switch's default.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("com.skt.prod.tmessage.application.state", "foreground", 1);
		uriMatcher.addURI("com.skt.prod.tmessage.application.state", "started_activity_count", 2);
		
		uriMatcher.addURI("com.skt.prod.tmessage.application.state", "on_launch_resume", 3);
		uriMatcher.addURI("com.skt.prod.tmessage.application.state", "on_launch_pause", 4);
		uriMatcher.addURI("com.skt.prod.tmessage.application.state", "on_launch_start", 5);
		uriMatcher.addURI("com.skt.prod.tmessage.application.state", "on_launch_stop", 6);
	
    }
	
	@Override
	public boolean onCreate() {
		return true;
	}
	
	/**
	 * Returns the foreground flag read from the query cursor, falling back to 1 (background) when
	 * the calling pid is 0, the cursor is null or empty, or the query throws.
	 */
	public static int getForeground() {
	        synchronized(TApplicationStateProvider.class) {
				int value =  1;
				Cursor cursor = null;
				// PID가 0이면 skip
				if (Binder.getCallingPid() != 0) {
					try {
						cursor = MmsQueryHelper.query(Uri.parse("content://com.skt.prod.tmessage.application.state/foreground"), null, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							 value = cursor.getInt(cursor.getColumnIndex("foreground"));
						}
					} catch (Exception ex) {
						
					} finally {
						if (cursor != null) {
							cursor.close();
						} 
					}
				}
				return value;
			}
	}
	
	/**
	 * Same pattern as getForeground for the activity counter, with 0 as the fallback value.
	 */
	public static int getStartedActivityCount() {
        	synchronized(TApplicationStateProvider.class) {
				int value =  0;
				Cursor cursor = null;
				// PID가 0이면 skip
				if (Binder.getCallingPid() != 0) {
					try {
						cursor = MmsQueryHelper.query(Uri.parse("content://com.skt.prod.tmessage.application.state/started_activity_count"), null, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							value = cursor.getInt(cursor.getColumnIndex("started_activity_count"));
						}
					} catch (Exception ex) {
						
					} finally {
						if (cursor != null) {
							cursor.close();
						} 
					}
				}
				return value;
			}
	}
	
	/**
	 * Reports an activity start; returns true only when the update reports at least one changed
	 * row, and false when the calling pid is 0 or the update throws.
	 */
	public static boolean sendLaunchStart() {
		boolean bSend = false;
		
		synchronized(TApplicationStateProvider.class) {
			if (Binder.getCallingPid() != 0) {
				
				// The event codes in update read nothing from the values, but a null values makes
				// update return 0 before the URI is matched.
				ContentValues initialValues = new ContentValues();  
				
				int numRows = 0;
				try {
					numRows = MmsQueryHelper.update(Uri.parse("content://com.skt.prod.tmessage.application.state/" + "on_launch_start"), initialValues, null);
				} catch (Exception ex) {
					numRows = 0;
				}

				if (numRows > 0)
					bSend = true;
			}
		}

		return bSend;
	}
	
	/**
	 * For on_launch_stop, update returns 1 only when the counter reaches 0 and the flag flips to
	 * background, so a stop with activities still started reports no change.
	 */
	public static boolean sendLaunchStop() {
		boolean bSend = false;
		
		synchronized(TApplicationStateProvider.class) {
			if (Binder.getCallingPid() != 0) {
				
				ContentValues initialValues = new ContentValues();  
				
				int numRows = 0;
				try {
					numRows = MmsQueryHelper.update(Uri.parse("content://com.skt.prod.tmessage.application.state/" + "on_launch_stop"), initialValues, null);
				} catch (Exception ex) {
					numRows = 0;
				}
	
				if (numRows > 0)
					bSend = true;
			}
		}

		return bSend;
	}

	/**
	 * For on_launch_resume, update returns 1 only when the counter is positive and the flag was
	 * not already foreground.
	 */
	public static boolean sendLaunchResume() {
		boolean bSend = false;

		synchronized(TApplicationStateProvider.class) {
			if (Binder.getCallingPid() != 0) {
				
				ContentValues initialValues = new ContentValues();  
				
				int numRows = 0;
				try {
					numRows = MmsQueryHelper.update(Uri.parse("content://com.skt.prod.tmessage.application.state/" + "on_launch_resume"), initialValues, null);
				} catch (Exception ex) {
					numRows = 0;
				}
	
				if (numRows > 0)
					bSend = true;
			}
		}

		return bSend;
	}
	
	/**
	 * For on_launch_pause, update returns 1 only when the flag flips to background and
	 * AppUtils.isGameNoInterruption() is false.
	 */
	public static boolean sendLaunchPause() {
		boolean bSend = false;
		
		synchronized(TApplicationStateProvider.class) {
			if (Binder.getCallingPid() != 0) {
				
				ContentValues initialValues = new ContentValues();  
				
				int numRows = 0;
				try {
					numRows = MmsQueryHelper.update(Uri.parse("content://com.skt.prod.tmessage.application.state/" + "on_launch_pause"), initialValues, null);
				} catch (Exception ex) {
					numRows = 0;
				}

				if (numRows > 0)
					bSend = true;
			}
		}

		return bSend;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Serves only codes 1 and 2, each as a one-row MatrixCursor; projection, selection and
		// sort arguments are ignored, and the event URIs throw IllegalArgumentException like
		// unknown ones.
		synchronized(TApplicationStateProvider.class) {
			String[] COLUMN_NAMES = null;
			
			switch (uriMatcher.match(uri)) {
				default:
					throw new IllegalArgumentException("Unknown URI " + uri);
					
				case 1:
					// Only the 0-to-1 direction is corrected; a stored 1 is reported as is, even
					// while the app is in front.
					if (isAppInBackground() && foregroundState == 0) {
						// 실제로는 백그라운드인데 포그라운드 상태로 남아 있으면 동기화
						foregroundState = 1;
					}
					COLUMN_NAMES = new String[]{"foreground"};
					MatrixCursor cursor1 = new MatrixCursor(COLUMN_NAMES);
					cursor1.addRow(new Object[]{foregroundState});
					return cursor1;
					
				case 2:
					COLUMN_NAMES = new String[]{"started_activity_count"};
					MatrixCursor cursor2 = new MatrixCursor(COLUMN_NAMES);
					cursor2.addRow(new Object[]{startedActivityCount});
					return cursor2;
			}
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	/**
	 * Returns 1 when codes 1, 2 or 5 store a value or codes 3, 4 or 6 flip the foreground flag,
	 * and 0 otherwise; selection arguments are ignored.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		synchronized(TApplicationStateProvider.class) {
			if (values == null) return 0;
			
			switch (uriMatcher.match(uri)) {
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
				
			case 1:
				if(values.containsKey("foreground")) {
					int nState = (Integer) values.get("foreground");
					// Only 0 and 1 are accepted; for example 2 leaves the flag unchanged and
					// returns 0.
					if (nState == 1 || nState == 0) {
						foregroundState = nState;
						
						return 1;
					}
				}
				return 0;
			
			case 2:
				if(values.containsKey("started_activity_count")) {
					// The counter is overwritten as given, with no floor at 0, unlike code 6.
					int nState = (Integer) values.get("started_activity_count");
					
					startedActivityCount = nState;
					
					return 1;
				}
				return 0;
				
			case 3:
				// A resume while no start is counted is ignored: with counter 0 it returns 0 and
				// the flag stays background.
				if ((startedActivityCount > 0) && (foregroundState != 0)) {
					// Launch Activity have transitioned from background to foreground
					foregroundState = 0;
					
					return 1;
				}
				
				return 0;
	
			case 4:
				// While AppUtils.isGameNoInterruption() returns true, pause leaves the flag
				// foreground.
				if (!AppUtils.isGameNoInterruption() && foregroundState != 1) {
					foregroundState = 1;
					
					return 1;
				}
				
				return 0;
				
			case 5:
				// Returns 1 even though the foreground flag is untouched; resume is what sets it.
				startedActivityCount = startedActivityCount + 1;
				return 1;
				
			case 6:
				startedActivityCount = startedActivityCount - 1;
				// Clamped so extra stops cannot drive the counter negative; 0 stays 0.
				if (startedActivityCount < 0) {
					startedActivityCount = 0;
				}
						
				// Example: counter 1 with flag 0 becomes counter 0 and flag 1, returning 1;
				// counter 2 becomes 1 and returns 0.
				if (startedActivityCount == 0 && foregroundState != 1) {
					// Launch app activities have transitioned from foreground to background
					foregroundState = 1;
					return 1;
				}
				
				return 0;
			}
		}
	}

	/**
	 * Returns a vnd.android.cursor.dir MIME type named after the matched path; an unmatched URI
	 * throws IllegalArgumentException.
	 */
	@Override
	public String getType(Uri uri) {
		String strType = "";
		switch (uriMatcher.match(uri)) {
			case 1:
				strType = "vnd.android.cursor.dir/vnd.com.skt.prod.tmessage.application.state.foreground";
				break;
			case 2:
				strType = "vnd.android.cursor.dir/vnd.com.skt.prod.tmessage.application.state.started_activity_count";
				break;
			case 3:
				strType = "vnd.android.cursor.dir/vnd.com.skt.prod.tmessage.application.state.on_launch_resume";
				break;
			case 4:
				strType = "vnd.android.cursor.dir/vnd.com.skt.prod.tmessage.application.state.on_launch_pause";
				break;
			case 5:
				strType = "vnd.android.cursor.dir/vnd.com.skt.prod.tmessage.application.state.on_launch_start";
				break;
			case 6:
				strType = "vnd.android.cursor.dir/vnd.com.skt.prod.tmessage.application.state.on_launch_stop";
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return strType;
	}
	
	/**
	 * Reports foreground when any running process with IMPORTANCE_FOREGROUND lists this package,
	 * or, before Lollipop, when the top activity of the most recent task belongs to it; otherwise
	 * returns true.
	 */
	private static boolean isAppInBackground() {
		String strPackageName = TApplication.getInstance().getPackageName();
		synchronized(TApplicationStateProvider.class) {
			boolean bBackground = true;
							
			ActivityManager am = AppServices.INSTANCE.getActivityManager();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				List<ActivityManager.RunningAppProcessInfo> procInfo = am.getRunningAppProcesses();
				// The loop does not stop at the first match, but it only ever clears bBackground,
				// so extra matches change nothing.
				for (ActivityManager.RunningAppProcessInfo ai : procInfo) {
					if (ai.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						final String pkgList[] = ai.pkgList; 
						for (String indexPackageName : pkgList) { 
							if (indexPackageName.equals(strPackageName)) { 
								bBackground = false;
							} 
						} 
					}
				}
			}
			else {
				// getRunningTasks(1) asks for just the most recent task, and its top activity
				// decides the result.
				final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
				if (tasks.get(0).topActivity.getPackageName().equals(strPackageName)){
					bBackground = false;
				} 
			}
			
			return bBackground;
		}
	}
}
