/*
 * Declares the contract that each device-specific message store subclass must fill in. The
 * contract covers querying, updating, deleting and counting message rows through Cursor and
 * ContentValues. It also covers building and recognising Uris, loading addresses, parts and
 * helpers for a message id, and turning byte arrays into strings. ProviderFactory picks one
 * concrete subclass from deviceDescription, so callers hold only a DeviceProvider and reach the
 * handset-specific code through these abstract methods. Subclasses also inherit ConfigurableTask.
 */
package com.skt.prod.oma.oem.spam;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.skt.prod.oma.mms.helper.MessageHelper;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceProvider extends ConfigurableTask {
	
	private static String cachedValue = "";
	
	/**
	 * Package-private, so it is readable by subclasses in this package but not by outside callers.
	 */
	final static String deviceModel = android.os.Build.MODEL;
	/**
	 * Built once at class load from the manufacturer and model joined by one space.
	 * ProviderFactory upper-cases it and tests its start, so "samsung SM-G900" becomes "SAMSUNG
	 * SM-G900" and matches the "SAMSUNG" branch.
	 */
	public final static String deviceDescription = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;

	/**
	 * The package-private constructor means only classes in this package can extend it, which
	 * holds for every class ProviderFactory returns.
	 */
	DeviceProvider() {}

	/**
	 * Each subclass reports whether its device handles MMS, so callers can branch before using the
	 * MMS-related methods.
	 */
	abstract public boolean supportsMms();
	
	abstract public void  setOutboxValues(ContentValues values);
	abstract public ContentValues  sanitizeValues(ContentValues values);
	abstract public ContentValues  finalizeValues(ContentValues values);
	abstract public MessageHelper  loadHelper(long messageId);
	abstract public Uri  normalizeUri(Uri uri);
	abstract public ContentValues  convertValues(int i, ContentValues values);
	abstract public ContentValues  adjustValues(int i, ContentValues values);
	abstract public Cursor  queryById(long messageId);
	abstract public int  updateRecord(boolean idUri, ContentValues values);
	abstract public Cursor  queryAll();
	abstract public int  countRows(Cursor cursor);
	abstract public int  updateFromCursor(boolean contentUri, Cursor cursor);
	abstract public int  countUnread(boolean contentUri, Cursor cursor);
	abstract public int  mergeLists(ArrayList list, ArrayList list2, int i);
	/**
	 * Combines a box, sort order, projection, selection and row cap in one query; each subclass
	 * decides how box and max map onto its own store.
	 */
	abstract public Cursor  queryMessages(int box, String sortBy, String[] projection, String selection, int max);
	abstract public int  deleteMatching(boolean contentUri, ContentValues values);
	abstract public int  deleteFromCursor(boolean contentUri, Cursor cursor);
	
	abstract public ArrayList  listMessages();
	abstract public ArrayList  loadAddresses(long messageId);
	abstract public ArrayList  listThreads();
	abstract public String  describeDevice();
	abstract public String  describeModel();
	abstract public ArrayList  loadParts(long messageId);
	abstract  public ContentValues  filterValues(ContentValues values, boolean SlmPolicy);
	abstract public ContentValues  cursorToValues(Cursor cursor);
	abstract  public void removeValues(ContentValues values);
	abstract  public void clearValues(ContentValues values);
	abstract  public ContentValues mapValues(int i, ContentValues values);
	abstract  public ContentValues markValues(boolean unreadStatus, ContentValues values);

	abstract public String buildUnionQuery(String number);
	abstract public String encodeBytes(byte[] bytes);
	abstract public String decodeText(byte[] bytes);
	abstract public String encodeText(byte[] bytes);
	abstract public String hexEncode(byte[] bytes);
	abstract public void  applyValues(ContentValues values);
	abstract public void  storeEntry(String name, String value, int i);
	abstract public void  insertAddress(List list, long messageId, String address);
	abstract public byte [] toBytes(String format);
	abstract public boolean matchesType(String address, int type);
	abstract public boolean isValidList(ArrayList list);
	abstract public boolean allValid(ArrayList list);
	abstract public boolean isSupported(String address);
	
	/**
	 * The id-to-Uri builders mix id types: appendId takes an int while the others take a long, so
	 * a caller must narrow the id to int before using appendId.
	 */
	abstract public Uri buildUri(long messageId, boolean contentUri);
	abstract public Uri appendId(int messageId, Uri uri);
	abstract public Uri appendToUri(long threadId, Uri uri);
	abstract public Uri withId(long messageId, Uri uri);
	
	abstract public Uri getContentUri();
	abstract public Uri getSentUri();
	abstract public Uri getInboxUri();
	abstract public String[] getProjection();
	abstract public String[] getColumns();
	abstract public Cursor queryProjection(String[] values, String condition);
	abstract public String describeFlag(boolean flag);
	abstract public boolean hasUriType(int type, Uri uri);
	abstract public boolean isKnownUri(Uri uri);
	
	abstract public int compareLists(ArrayList list1, ArrayList list2);
	abstract public int countMatches(ArrayList list1, ArrayList list2, int i);
	
	
	/**
	 * Static hook with an empty body, so calling it currently has no effect.
	 */
	public static void initialize() {
	}

}
