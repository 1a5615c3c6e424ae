package com.skt.prod.comm.lib.calllog.model;

/**
 * One row read from the phone's call log. The column indexes are resolved once, on the first row
 * read, and kept in the static fields (-1 until then, or when a column is absent).
 */
public final class CallLogRow {
	public static int idColumn = -1;
	public static int dateColumn = -1;
	public static int numberColumn = -1;
	public static int durationColumn = -1;
	public static int typeColumn = -1;
	public static int videoDurationColumn = -1;
	public static int cnapColumn = -1;
	public static int nameColumn = -1;

	public long id;
	public long date;
	public String number;
	public long duration;
	public long videoDuration;
	public String type;
	public String displayName;
	public String cnap;
	public int flags;
}
