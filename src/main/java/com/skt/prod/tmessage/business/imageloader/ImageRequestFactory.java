package com.skt.prod.tmessage.business.imageloader;

import android.widget.ImageView;

import com.skt.prod.tmessage.contacts.ContactsCache;

public final class ImageRequestFactory
{
    public static ImageRequest createRequest(ImageView imageview, String s, long l, boolean flag)
    {
        FileImageRequest fileimagerequest = new FileImageRequest();
        fileimagerequest.target = imageview;
        fileimagerequest.path = s;
        fileimagerequest.contactId = l;
        fileimagerequest.rounded = flag;
        // A negative id means none was given. The id is then looked up by number, and only a
        // non-negative result is used.
        if(l < 0L)
        {
            long l2 = ContactsCache.getInstance().getContactIdByNumber(s);
            if(l2 >= 0L)
                l = l2;
        }
        // Only the key sees the looked-up id, while contactId keeps the value passed in. For
        // example, "0101234" with id 42 gives the key "0101234:42".
        fileimagerequest.key = s + ":" + String.valueOf(l);
        return fileimagerequest;
    }

    public static ImageRequest createRequestWithKey(ImageView imageview, String s, long l, String s1)
    {
        // Always builds a rounded request and replaces the derived key with the caller's.
        ImageRequest imagerequest = createRequest(imageview, s, l, true);
        imagerequest.key = s1;
        return imagerequest;
    }

    public static ImageRequest createNamedRequest(ImageView imageview, String s, String s1)
    {
        NamedImageRequest namedimagerequest = new NamedImageRequest();
        namedimagerequest.target = imageview;
        namedimagerequest.name = s;
        namedimagerequest.type = s1;
        // Plain concatenation, so "a" and "png" give "apng". A null part appears as "null".
        namedimagerequest.key = s + s1;
        return namedimagerequest;
    }
}
