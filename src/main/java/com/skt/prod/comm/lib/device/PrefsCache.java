/*
 * Write-through cache over the app's default SharedPreferences, guarded by one lock. Reads fill
 * the HashMap on a miss. set() updates the cache and commits at once, while setLater() updates the
 * cache and queues the key for the PrefsWriter thread started in the constructor. That thread
 * later copies cached values into the same editor and commits. Both write paths skip a value equal
 * to the cached one.
 */
package com.skt.prod.comm.lib.device;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Cached access to the default shared preferences.
 */
public class PrefsCache
{   
    private static String TAG = "";

    /**
     * Guards cache; PrefsWriter also takes it when reading values to persist.
     */
    final Object lock = new Object();
    final HashMap cache = new HashMap();
    /**
     * Keys awaiting a background write; a key may appear more than once.
     */
    final LinkedBlockingQueue pendingKeys = new LinkedBlockingQueue();

    private final SharedPreferences prefs;
    /**
     * One editor shared by set(), clear() and the writer thread.
     */
    final SharedPreferences.Editor editor;

    /*** 생성자 */
    @SuppressLint("CommitPrefEdits")
    public PrefsCache()
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(TApplication.getInstance());
        editor = prefs.edit();

        // Each PrefsCache starts its own writer thread, which keeps running after construction.
        Thread writer = new Thread(new PrefsWriter(this));
        writer.start();
    }


    public void clear()
    {
        // Queued keys are dropped first so the writer does not persist them; the caller then
        // blocks 500 ms before the cache and stored preferences are wiped.
        this.pendingKeys.clear();
        SystemClock.sleep(500);

        synchronized (this.lock)
        {
            cache.clear();
        }

        this.editor.clear();
        this.editor.commit();
    }


    @SuppressLint("CommitPrefEdits")
    public final void set(String key, Object value)
    {
        // A cached entry equal to the new value, compared by the new value's type, ends the call
        // with no write. Example: cache holds Integer 3, so set(k, 3) returns early.
        synchronized (lock)
        {
            if (cache.containsKey(key))
            {
                Object oldValue = cache.get(key);

                if (value == null || (value instanceof String))
                {
                    if (TextValidator.isEqual(oldValue, value))
                        return;
                }
                else if (oldValue != null)
                {
                    if (value instanceof Integer)
                    {
                        if (((Integer)oldValue).intValue() == ((Integer)value).intValue())
                            return;
                    }
                    else if (value instanceof Long)
                    {
                        if (((Long)oldValue).longValue() == ((Long)value).longValue())
                            return;
                    }
                    else if (value instanceof Boolean)
                    {
                        if (((Boolean)oldValue).booleanValue() == ((Boolean)value).booleanValue())
                            return;
                    }
                }
            }
        }

        // Only null, String, Integer, Long and Boolean are cached and committed; any other type is
        // ignored. A null goes through putString, which SharedPreferences treats as removing the
        // key.
        if (value == null || (value instanceof String))
        {
            synchronized (this.lock)
            {
                cache.put(key, value);
            }

            this.editor.putString(key, (String)value);
            this.editor.commit();
        }
        else if (value instanceof Integer)
        {
            synchronized (this.lock)
            {
                cache.put(key, value);
            }

            this.editor.putInt(key, ((Integer)value).intValue());
            this.editor.commit();
        }
        else if (value instanceof Long)
        {
            synchronized (this.lock)
            {
                cache.put(key, value);
            }

            this.editor.putLong(key, ((Long)value).longValue());
            this.editor.commit();
        }
        else if (value instanceof Boolean)
        {
            synchronized (this.lock)
            {
                cache.put(key, value);
            }

            this.editor.putBoolean(key, ((Boolean)value).booleanValue());
            this.editor.commit();
        }
    }


    public final void setLater(String key, Object value)
    {
        // Same equality skip as set(), but the new value is cached whatever its type, even one the
        // writer cannot persist. Only the key is queued, and the writer reads the value later.
        synchronized (this.lock)
        {
            if (cache.containsKey(key))
            {
                Object oldValue = cache.get(key);

                if (value == null || (value instanceof String))
                {
                    if (TextValidator.isEqual(oldValue, value))
                        return;
                }
                else if (oldValue != null)
                {
                    if (value instanceof Integer)
                    {
                        if (((Integer)oldValue).intValue() == ((Integer)value).intValue())
                            return;
                    }
                    else if (value instanceof Long)
                    {
                        if (((Long)oldValue).longValue() == ((Long)value).longValue())
                            return;
                    }
                    else if (value instanceof Boolean)
                    {
                        if (((Boolean)oldValue).booleanValue() == ((Boolean)value).booleanValue())
                            return;
                    }
                }
            }

            cache.put(key, value);
        }

        // Enqueued outside the lock; add on this unbounded queue does not block.
        this.pendingKeys.add(key);
    }


    public final String getString(String key, String defaultValue)
    {
        // A cached entry is returned even when it is null.
        synchronized (this.lock)
        {
            if (cache.containsKey(key))
                return (String)cache.get(key);
        }

        // On a miss, the stored value (or the default when absent) is cached, so later calls
        // ignore their own default.
        String value = prefs.getString(key, defaultValue);

        synchronized (this.lock)
        {
            cache.put(key, value);
        }

        return value;
    }


    public final int getInt(String key, int defaultValue)
    {
        synchronized (this.lock)
        {
            if (cache.containsKey(key))
            {
                Object cachedValue = cache.get(key);

                // A cached null falls through to a fresh read from preferences instead of being
                // unboxed.
                if (cachedValue != null)
                    return ((Integer)cachedValue).intValue();
            }
        }

        // Example: getInt(k, 5) on a missing key caches 5, so a later getInt(k, 7) returns 5 until
        // the key is set.
        int value = prefs.getInt(key, defaultValue);

        synchronized (this.lock)
        {
            cache.put(key, value);
        }

        return value;
    }


    public final long getLong(String key, long defaultValue)
    {
        synchronized (this.lock)
        {
            if (cache.containsKey(key))
            {
                Object cachedValue = cache.get(key);

                if (cachedValue != null)
                    return ((Long)cachedValue).longValue();
            }
        }

        // Same miss handling as getInt: the long read, or the default, is boxed and cached.
        long value = prefs.getLong(key, defaultValue);

        synchronized (this.lock)
        {
            cache.put(key, value);
        }

        return value;
    }


    public final boolean getBoolean(String key, boolean defaultValue)
    {
        synchronized (this.lock)
        {
            if (cache.containsKey(key))
            {
                Object cachedValue = cache.get(key);

                if (cachedValue != null)
                    return ((Boolean)cachedValue).booleanValue();
            }
        }

        boolean value = prefs.getBoolean(key, defaultValue);

        synchronized (this.lock)
        {
            cache.put(key, value);
        }

        return value;
    }
}
