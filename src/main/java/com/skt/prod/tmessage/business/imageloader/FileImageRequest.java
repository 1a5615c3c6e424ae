/*
 * Describes a contact photo by address, optional contact id and a rounded flag, and ImageLoader
 * decodes it through its file branches.
 */
package com.skt.prod.tmessage.business.imageloader;

final class FileImageRequest extends ImageRequest
{
    String path;
    long contactId;
    boolean rounded;

    FileImageRequest()
    {
        // -1 marks that no id is known. ImageRequestFactory looks an id up whenever the value is
        // negative.
        contactId = -1L;
    }

    @Override
    final int keyHash()
    {
        // Keying by the target view means a newer request for the same view replaces the older one
        // in LoaderHandler.pending. A request without a view is keyed by its own identity hash.
        if(target != null)
            return target.hashCode();
        else
            return super.keyHash();
    }
}
