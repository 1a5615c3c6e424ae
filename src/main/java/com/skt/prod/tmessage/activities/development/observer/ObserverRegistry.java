package com.skt.prod.tmessage.activities.development.observer;

import android.content.ContentValues;
import android.net.Uri;
import android.os.HandlerThread;

import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.MessageStateManager;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide registry of the random unread test, reached only through getInstance because the
 * no-argument constructor is private.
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
	private final Random random = new Random();
	/**
	 * Pause between two messages turned unread.
	 */
	private static final long INTERVAL_MILLIS = 1000L;
	
	ObserverRegistry() {}
	
	/**
	 * Stops watching the phone's message store and forgets the read messages.
	 */
	public static void clear()
	{
		ObserverRegistry registry = getInstance();
		TApplication.getInstance().getContentResolver().unregisterContentObserver(registry.observer);
		synchronized (lock)
		{
			registry.observedIds.clear();
		}
	}
	
	/**
	 * Always returns the same instance, which ObserverHolder creates on first use.
	 */
	public static ObserverRegistry getInstance()
	{
		return ObserverHolder.instance;
	}
	
	/**
	 * Reloads the ids of the received messages that are read, the ones the test may turn unread.
	 */
	public static void refresh()
	{
		ObserverRegistry registry = getInstance();
		ArrayList messages = MessageDao.getMessagesBySelection("read = 1 AND box = 0");
		synchronized (lock)
		{
			registry.observedIds.clear();
			for (Object message : messages)
			{
				registry.observedIds.add(((ChatMessage) message).id);
			}
		}
	}
	
	/**
	 * Starts the test: until it is stopped, a read message picked at random turns unread every
	 * second. Changes in the phone's message store reload the read messages.
	 */
	public static void start()
	{
		final ObserverRegistry registry = getInstance();
		synchronized (registry.stateLock)
		{
			if (registry.executor != null)
			{
				return;
			}
			registry.stopped = false;
			TApplication.getInstance().getContentResolver().registerContentObserver(Uri.parse("content://mms-sms/"), true, registry.observer);
			registry.executor = Executors.newSingleThreadExecutor();
			registry.executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					refresh();
					while (!registry.stopped)
					{
						registry.flush();
						try
						{
							Thread.sleep(INTERVAL_MILLIS);
						}
						catch (InterruptedException e)
						{
							return;
						}
					}
				}
			});
		}
	}
	
	/**
	 * Turns one of the read messages, picked at random, unread.
	 */
	public final synchronized void flush()
	{
		Long id = null;
		synchronized (lock)
		{
			if (!observedIds.isEmpty())
			{
				id = (Long) observedIds.toArray()[random.nextInt(observedIds.size())];
				observedIds.remove(id);
			}
		}
		ChatMessage message = id != null ? MessageDao.getMessageById(id) : null;
		if (message != null)
		{
			ArrayList list = new ArrayList();
			list.add(message);
			MessageStateManager.markListRead(list, false);
		}
	}
}
