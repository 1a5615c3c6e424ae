/*
 * Builds the requests passed to ImageLoader: file requests keyed by address and contact id, and
 * named requests keyed by name plus type. BitmapCache normalizes the key built here for its
 * lookups, and FileImageRequest.keyHash uses the target view to replace older pending loads.
 */
package com.skt.prod.tmessage.business.imageloader;

import android.widget.ImageView;

import com.skt.prod.tmessage.contacts.ContactsCache;

public final class ImageRequestFactory
{
    public static ImageRequest createRequest(ImageView imageview, String address, long contactId, boolean rounded)
    {
        FileImageRequest fileimagerequest = new FileImageRequest();
        fileimagerequest.target = imageview;
        fileimagerequest.path = address;
        fileimagerequest.contactId = contactId;
        fileimagerequest.rounded = rounded;
        // A negative id triggers a lookup by number. A lookup result below 0 leaves the original
        // id in the key, giving for example "0101234:-1".
        if(contactId < 0L)
        {
            long lookedUpId = ContactsCache.getInstance().getContactIdByNumber(address);
            if(lookedUpId >= 0L)
                contactId = lookedUpId;
        }
        // Only the key sees the looked-up id, while fileimagerequest.contactId keeps the value passed in. For
        // example, "0101234" with id 42 gives the key "0101234:42".
        fileimagerequest.key = address + ":" + String.valueOf(contactId);
        return fileimagerequest;
    }

    public static ImageRequest createRequestWithKey(ImageView imageview, String address, long contactId, String key)
    {
        // Always rounded, and the caller's key replaces the factory key, including any looked-up
        // id.
        ImageRequest imagerequest = createRequest(imageview, address, contactId, true);
        imagerequest.key = key;
        return imagerequest;
    }

    public static ImageRequest createNamedRequest(ImageView imageview, String name, String type)
    {
        NamedImageRequest namedimagerequest = new NamedImageRequest();
        namedimagerequest.target = imageview;
        namedimagerequest.name = name;
        namedimagerequest.type = type;
        // Plain concatenation, so "a" with "png" gives "apng", and a null part is written as
        // "null".
        namedimagerequest.key = name + type;
        return namedimagerequest;
    }
}
