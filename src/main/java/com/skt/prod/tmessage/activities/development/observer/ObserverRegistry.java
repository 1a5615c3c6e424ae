package com.skt.prod.tmessage.activities.development.observer;

import android.content.ContentValues;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;

/**
 * Process-wide registry, reached only through getInstance because the no-argument constructor is
 * private.
 */
public final class ObserverRegistry
{
	private static final Object lock = new Object();
	private static final String[] idProjection = {
		"_id"
	};
	private static final String[] countProjection = {
		"COUNT(_id)"
	};
	private static String pendingKey = "";
	private final ContentValues values = new ContentValues(1);
	public ExecutorService executor = null;
	public boolean enabled = true;
	public boolean stopped = false;
	private final Object stateLock = new Object();
	private HandlerThread handlerThread = null;
	private ObserverHandler handler = null;
	/**
	 * Both counts start at -1 until a value is assigned.
	 */
	public int visibleCount = -1;
	public int selectedCount = -1;
	private final ArrayList<ObserverListener> observers = new ArrayList();
	private final ArrayList<Runnable> tasks = new ArrayList();
	public final HashSet<Long> observedIds = new HashSet();
	private final ContentChangeObserver observer = new ContentChangeObserver();
	
	/**
	 * The byte argument is ignored; it only selects this overload for the holder class.
	 */
	ObserverRegistry(byte paramByte)
	{
		this();
	}
	
	private ObserverRegistry() {}
	
	public static void clear() {}
	
	/**
	 * Always returns the same instance, which ObserverHolder creates on first use.
	 */
	public static ObserverRegistry getInstance()
	{
		return ObserverHolder.instance;
	}
	
	public static void refresh() {}
	
	public static void start() {}
	
	public final synchronized void flush() {}
}
