/*
 * Describes an image by name and type. Its key is their concatenation, and decoding tries the
 * remote file first and then the default photo.
 */
package com.skt.prod.tmessage.business.imageloader;

final class NamedImageRequest extends ImageRequest
{
    String name;
    String type;

    NamedImageRequest()
    {
    }
}
