/*
 * Keeps decoded bitmaps in two keyed maps plus a set of built-in icons that are decoded from
 * resources on first use, shared as one instance through BitmapCacheHolder. Keys are normalized
 * the same way on every get and put, so callers can pass raw strings. Every icon decoded from
 * resources is also recorded in decodedBitmaps, and trimCache uses that list to keep built-in
 * icons out of its size limit. The constructor decodes the default icons and registers
 * ConfigChangeReceiver. On a configuration change that receiver calls clearAll and then
 * loadDefaults, and the order matters because clearAll nulls the icon fields that loadDefaults
 * fills again.
 */
package com.skt.prod.tmessage.business.imageloader;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

final class BitmapCache
{
    /**
     * Keyed by the normalized primary key. LinkedHashMap keeps insertion order, which trimCache
     * relies on to find the oldest entry, and putting an existing key again does not move it.
     */
    private final LinkedHashMap primaryCache;
    /**
     * Read by ImageLoader.display and ImageLoader.getBitmap with the request key, and ordered by
     * insertion like primaryCache.
     */
    private final LinkedHashMap secondaryCache;
    private BroadcastReceiver configReceiver;
    /**
     * The icon fields are static but are reset by an instance's clearAll. Each stays null until
     * its getter decodes it.
     */
    private static Bitmap emergencyIcon;
    private static Bitmap noInfoIcon;
    private static Bitmap unknownIcon1, unknownIcon2, unknownIcon3, unknownIcon4;
    private static Bitmap t114Icon;
    private static Bitmap groupIcon1, groupIcon2, groupIcon3, groupIcon4;
    private static Bitmap customIcon;
    private static Bitmap fraudIcon;
    private static Bitmap spamIcon;
    private static Bitmap launcherIcon;
    /**
     * Holds every result of decodeResource in decode order, including a null result. trimCache
     * skips map entries whose bitmap appears here.
     */
    private static final ArrayList decodedBitmaps;

    static
    {
        decodedBitmaps = new ArrayList();
    }

    BitmapCache()
    {
        primaryCache = new LinkedHashMap();
        secondaryCache = new LinkedHashMap();
        // The receiver keeps a reference back to this cache so its onReceive can clear and reload
        // it.
        configReceiver = new ConfigChangeReceiver(this);
        loadDefaults();
        registerReceiver2();
    }

    static BitmapCache getInstance()
    {
        return BitmapCacheHolder.instance;
    }

    @Override
    protected final void finalize() throws Throwable
    {
        super.finalize();
        // Undoes the constructor: it removes the receiver registered there, then drops every
        // cached bitmap and icon reference.
        unregisterReceiver2();
        clearAll();
    }

    final synchronized Bitmap getPrimaryBitmap(String s)
    {
        Bitmap bitmap = null;
        if(!TextValidator.isBlank(s))
        {
            // Removes everything except ASCII letters and digits, Hangul consonant jamo and Hangul
            // syllables, then lowercases, so "Ab-12:3" becomes "ab123". A key that is blank before
            // stripping returns null without any lookup.
            s = s.replaceAll("[^0-9a-zA-Z\u3131-\u314E\uAC00-\uD7A3]", "").toLowerCase();
            if(primaryCache.containsKey(s))
                bitmap = (Bitmap)primaryCache.get(s);
        }
        return bitmap;
    }

    final synchronized Bitmap getSecondaryBitmap(String s)
    {
        Bitmap bitmap = null;
        if(!TextValidator.isBlank(s))
        {
            // Uses the same normalization as getPrimaryBitmap, so an ImageLoader key such as
            // "010-1234:42" is looked up as "010123442".
            s = s.replaceAll("[^0-9a-zA-Z\u3131-\u314E\uAC00-\uD7A3]", "").toLowerCase();
            if(secondaryCache.containsKey(s))
                bitmap = (Bitmap)secondaryCache.get(s);
        }
        return bitmap;
    }

    /**
     * Stores one bitmap under both keys in a single call, with each key normalized like the
     * getters. Either key may be null or blank so that only one map is touched. A null bitmap
     * removes the entry instead of storing null, so the getters never return a cached null, and
     * each store is followed by trimCache on that map only.
     */
    final synchronized void putBitmap(String s, String s1, Bitmap bitmap)
    {
        if(!TextValidator.isBlank(s))
        {
            s = s.replaceAll("[^0-9a-zA-Z\u3131-\u314E\uAC00-\uD7A3]", "").toLowerCase();
            // If the primary key is blank after stripping, it is skipped and the secondary key is
            // still handled.
            if(TextValidator.isBlank(s))
            {
            } else
            if(bitmap != null)
            {
                primaryCache.put(s, bitmap);
                trimCache(primaryCache);
            } else
            {
                primaryCache.remove(s);
            }
        }
        if(!TextValidator.isBlank(s1))
        {
            s1 = s1.replaceAll("[^0-9a-zA-Z\u3131-\u314E\uAC00-\uD7A3]", "").toLowerCase();
            // A key that is blank only after stripping, such as "--", leaves secondaryCache
            // untouched.
            if(TextValidator.isBlank(s1))
                return;
            if(bitmap != null)
            {
                secondaryCache.put(s1, bitmap);
                trimCache(secondaryCache);
            } else
            {
                secondaryCache.remove(s1);
            }
        }
    }

    private synchronized void registerReceiver2()
    {
        IntentFilter intentfilter = new IntentFilter();
        // Registered on the application object so that ConfigChangeReceiver.onReceive can reset
        // the cache. The matching unregister is in finalize.
        intentfilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        TApplication.getInstance().registerReceiver(configReceiver, intentfilter);
    }

    private synchronized void unregisterReceiver2()
    {
        TApplication.getInstance().unregisterReceiver(configReceiver);
    }

    /**
     * Decodes the emergency, no-info, four unknown, four group, custom, fraud and spam icons.
     * getT114Icon and getLauncherIcon still decode on their first call. Each getter decodes only
     * while its field is null, so calling this again without clearAll decodes nothing.
     */
    final synchronized void loadDefaults()
    {
        getEmergencyIcon();
        getNoInfoIcon();
        getUnknownIcon(0);
        getGroupIcon(0);
        getCustomIcon();
        getFraudIcon();
        getSpamIcon();
    }

    /**
     * Drops every cached bitmap and built-in icon reference, so the next getter call decodes a
     * fresh icon. The bitmaps are only dereferenced here, and recycle is never called.
     */
    final synchronized void clearAll()
    {
        if(decodedBitmaps != null)
            decodedBitmaps.clear();
        emergencyIcon = null;
        noInfoIcon = null;
        unknownIcon1 = null;
        unknownIcon2 = null;
        unknownIcon3 = null;
        unknownIcon4 = null;
        t114Icon = null;
        groupIcon1 = null;
        groupIcon2 = null;
        groupIcon3 = null;
        groupIcon4 = null;
        customIcon = null;
        fraudIcon = null;
        spamIcon = null;
        launcherIcon = null;
        if(primaryCache != null)
            primaryCache.clear();
        if(secondaryCache != null)
            secondaryCache.clear();
    }

    final synchronized Bitmap getEmergencyIcon()
    {
        if(emergencyIcon == null)
            emergencyIcon = decodeResource(R.drawable.list_tag_profile_emergency);
        return emergencyIcon;
    }

    final synchronized Bitmap getNoInfoIcon()
    {
        if(noInfoIcon == null)
            noInfoIcon = decodeResource(R.drawable.list_tag_profile_noinfo1);
        return noInfoIcon;
    }

    /**
     * Decodes all four variants on first use whatever i is, then picks one by Math.abs(i) % 4. For
     * example, i = -7 gives 7 % 4 = 3 and unknownIcon4, while i = 8 gives 0 and unknownIcon1
     * through the default branch. Integer.MIN_VALUE stays negative under Math.abs, but its
     * remainder is 0, so it also takes the default branch.
     */
    final synchronized Bitmap getUnknownIcon(int i)
    {
        if(unknownIcon1 == null)
            unknownIcon1 = decodeResource(R.drawable.list_tag_profile_unknown1);
        if(unknownIcon2 == null)
            unknownIcon2 = decodeResource(R.drawable.list_tag_profile_unknown2);
        if(unknownIcon3 == null)
            unknownIcon3 = decodeResource(R.drawable.list_tag_profile_unknown3);
        if(unknownIcon4 == null)
            unknownIcon4 = decodeResource(R.drawable.list_tag_profile_unknown4);
        switch(Math.abs(i) % 4)
        {
        default:
            return unknownIcon1;

        case 1:
            return unknownIcon2;

        case 2:
            return unknownIcon3;

        case 3:
            return unknownIcon4;
        }
    }

    final synchronized Bitmap getT114Icon()
    {
        if(t114Icon == null)
            t114Icon = decodeResource(R.drawable.list_tag_profile_t114);
        return t114Icon;
    }

    /**
     * Uses the same selection as getUnknownIcon: Math.abs(i) % 4 picks groupIcon1 to groupIcon4,
     * and a remainder of 0 takes the default branch.
     */
    final synchronized Bitmap getGroupIcon(int i)
    {
        if(groupIcon1 == null)
            groupIcon1 = decodeResource(R.drawable.list_tag_profile_group1);
        if(groupIcon2 == null)
            groupIcon2 = decodeResource(R.drawable.list_tag_profile_group2);
        if(groupIcon3 == null)
            groupIcon3 = decodeResource(R.drawable.list_tag_profile_group3);
        if(groupIcon4 == null)
            groupIcon4 = decodeResource(R.drawable.list_tag_profile_group4);
        switch(Math.abs(i) % 4)
        {
        default:
            return groupIcon1;

        case 1:
            return groupIcon2;

        case 2:
            return groupIcon3;

        case 3:
            return groupIcon4;
        }
    }

    private synchronized Bitmap getCustomIcon()
    {
        if(customIcon == null)
            customIcon = decodeResource(R.drawable.list_tag_profile_custom);
        return customIcon;
    }

    final synchronized Bitmap getFraudIcon()
    {
        if(fraudIcon == null)
            fraudIcon = decodeResource(R.drawable.list_tag_profile_fraud);
        return fraudIcon;
    }

    final synchronized Bitmap getSpamIcon()
    {
        if(spamIcon == null)
            spamIcon = decodeResource(R.drawable.list_tag_profile_spam);
        return spamIcon;
    }

    final synchronized Bitmap getLauncherIcon()
    {
        if(launcherIcon == null)
            launcherIcon = decodeResource(R.mipmap.ic_launcher);
        return launcherIcon;
    }

    /**
     * Every built-in icon is decoded here, and recording the result in decodedBitmaps is what
     * marks it as built-in for trimCache. The list grows by one on each call and is emptied only
     * by clearAll.
     */
    private synchronized Bitmap decodeResource(int i)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(TApplication.getInstance().getResources(), i);
        decodedBitmaps.add(bitmap);
        return bitmap;
    }

    // Drops the oldest entry that is not a built-in icon once more than 20 such entries are cached
    private synchronized void trimCache(LinkedHashMap linkedhashmap)
    {
        int i = 0;
        String s = null;
        Object obj;
        Bitmap bitmap;
        // Walks the keys oldest first. For example, with 21 user bitmaps and two built-in icons
        // stored, i reaches 21 and the first-inserted user key is removed, leaving 20 user
        // entries.
        for(Iterator iterator = linkedhashmap.keySet().iterator(); iterator.hasNext();)
        {
            obj = (String)iterator.next();
            bitmap = (Bitmap)linkedhashmap.get(obj);
            // Built-in icons stored in the map are neither counted nor evicted.
            if(decodedBitmaps.contains(bitmap))
                continue;
            i++;
            // s keeps the first counted key: once s is set, obj is reset to s on every later pass,
            // so later keys never replace it.
            if(s != null)
                obj = s;
            s = (String)obj;
        }

        // Only one entry is removed per call. Each put adds at most one entry and is always
        // followed by a trim, so a full map settles at 20 user entries.
        if(i > 20)
            linkedhashmap.remove(s);
    }
}
