/*
 * Background loop that drains keys queued by PrefsCache.setLater and copies each key's current
 * cached value into the shared editor. It commits only once the queue has stayed empty through a
 * 300 ms pause, so a burst of deferred writes ends in a single commit.
 */
package com.skt.prod.comm.lib.device;

import android.os.SystemClock;

final class PrefsWriter implements Runnable
{
    final PrefsCache owner;

    
    PrefsWriter(PrefsCache owner)
    {
        this.owner = owner;
    }


    public final void run()
    {
        synchronized (this)
        {
            for (;;)
            {
                try
                {
                    String key = (String)this.owner.pendingKeys.take();
                    Object value;

                    synchronized (this.owner.lock)
                    {
                        // The value is read at dequeue time, so a key queued twice writes its
                        // latest cached value both times.
                        value = this.owner.cache.get(key);
                    }

                    // Types other than String, null, Integer, Long and Boolean are skipped and
                    // stay only in the cache.
                    if (value == null || (value instanceof String))
                    {
                        this.owner.editor.putString(key, (String)value);
                    }
                    else if (value instanceof Integer)
                    {
                        this.owner.editor.putInt(key, ((Integer)value).intValue());
                    }
                    else if (value instanceof Long)
                    {
                        this.owner.editor.putLong(key, ((Long)value).longValue());
                    }
                    else if (value instanceof Boolean)
                    {
                        this.owner.editor.putBoolean(key, ((Boolean)value).booleanValue());
                    }
                }
                catch (InterruptedException ie)
                { }

                if (this.owner.pendingKeys.isEmpty())
                    SystemClock.sleep(300);

                if (this.owner.pendingKeys.isEmpty())
                    this.owner.editor.commit();
            }
        }
    }
}
