/*
 * Classifies MIME type strings for MMS content. The static initializer fills text, image, audio
 * and video lists once, and the check methods test strings against those lists or against
 * type-name prefixes. isSupportedMimeType lowercases its input before checking all four lists.
 * isSupportedImage, isSupportedAudio and isSupportedVideo compare case-sensitively and also
 * require the matching prefix check to pass. getMimeTypeForFile and resolveMimeType look an
 * extension up in the platform MimeTypeMap, with an extra fallback for "imy". The vCard and
 * vCalendar spellings depend on a DeviceProfile check made once at class load.
 */
package com.skt.prod.oma.mms;

import android.webkit.MimeTypeMap;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.TextValidator;

import java.util.ArrayList;

public final class MimeTypes {

    /**
     * The spelling chosen here is fixed at class load; isVCardOrVCalendar compares against it
     * ignoring case.
     */
    public static final String 	VCALENDAR_TYPE = DeviceProfile.isFoxconn() ? "text/x-vCalendar" : "text/x-vcalendar" ;
    public static final String 	VCARD_TYPE = DeviceProfile.isFoxconn() ? "text/x-vCard" : "text/x-vcard" ;


    private static final ArrayList<String> textTypes = new ArrayList<String>();
    private static final ArrayList<String> imageTypes = new ArrayList<String>();
    private static final ArrayList<String> audioTypes = new ArrayList<String>();
    private static final ArrayList<String> videoTypes = new ArrayList<String>();

    private static String lastType = "";

    static {

        textTypes.add( "text/plain" ) ;
        textTypes.add( "text/html" ) ;
        // Lowercased so that the lowercased input in isSupportedMimeType can match whichever
        // spelling the device check picked.
        textTypes.add( VCALENDAR_TYPE.toLowerCase() ) ;
        textTypes.add( VCARD_TYPE.toLowerCase() ) ;
        textTypes.add( "text/x-vtodo" ) ;
        textTypes.add( "text/x-vnote" ) ;
        textTypes.add( "application/smil" ) ;
        textTypes.add( "application/vnd.wap.xhtml+xml" ) ;
        textTypes.add( "application/xhtml+xml" ) ;
        textTypes.add( "application/vnd.oma.drm.content" ) ;      // DRM
        textTypes.add( "application/vnd.oma.drm.message" ) ;
        textTypes.add( "application/*" ) ;


        imageTypes.add( "image/*" ) ;
        imageTypes.add( "image/jpeg" ) ;
        imageTypes.add( "image/gif" ) ;
        imageTypes.add( "image/vnd.wap.wbmp" ) ;
        imageTypes.add( "image/bmp" ) ;
        imageTypes.add( "image/x-ms-bmp" ) ;
        imageTypes.add( "image/png" ) ;
        imageTypes.add( "image/jpg" ) ;

        audioTypes.add( "audio/*" ) ;
        audioTypes.add( "audio/amr" ) ;
        audioTypes.add( "audio/mid" ) ;
        audioTypes.add( "audio/qcp" ) ;
        audioTypes.add( "audio/qcelp" ) ;
        audioTypes.add( "audio/wav" ) ;
        audioTypes.add( "audio/3gpp" ) ;
        audioTypes.add( "audio/imy" ) ;
        audioTypes.add( "audio/mp3" ) ;
        audioTypes.add( "audio/mp4" ) ;
        audioTypes.add( "audio/mpeg" ) ;
        audioTypes.add( "audio/midi" ) ;
        audioTypes.add( "audio/imelody" ) ;
        audioTypes.add( "audio/x-wav" ) ;
        audioTypes.add( "audio/x-ms-wma" ) ;
        audioTypes.add( "audio/x-mid" ) ;
        audioTypes.add( "audio/x-midi" ) ;
        audioTypes.add( "audio/x-mp3" ) ;
        audioTypes.add( "audio/x-mpeg3" ) ;
        audioTypes.add( "audio/x-mpeg" ) ;
        audioTypes.add( "audio/x-mpg" ) ;
        audioTypes.add( "audio/ogg" ) ;
        audioTypes.add( "audio/aac" ) ;

        // application/ogg sits in the audio list, in line with isAudioType, which treats any type
        // containing "ogg" as audio.
        audioTypes.add("application/ogg");

        videoTypes.add("video/*");
        videoTypes.add("video/3gpp");
        videoTypes.add("video/3gpp2");
        videoTypes.add("video/h263");
        videoTypes.add("video/mp4");
        videoTypes.add("video/mpeg4");
        videoTypes.add("video/mpeg");
        videoTypes.add("video/k3g");
        // video/avi is added only when this DeviceProfile check returns false.
        if (!com.skt.prod.comm.lib.device.DeviceProfile.isPantech()) {
            videoTypes.add("video/avi");
        }
        videoTypes.add("video/quicktime");

    }

    /**
     * Whether the given MIME type is in one of the supported type lists.
     */
    public static boolean isSupportedMimeType( String mimeValue) {
        boolean returnVal = Boolean.FALSE ;

        String mimeType =  mimeValue ;

        // A null or blank value returns false without touching the lists.
        if ( !TextValidator.isBlank( (CharSequence) mimeType ) ) {

            // Example: "IMAGE/JPEG" becomes "image/jpeg", which imageTypes contains, so the result
            // is true; "image/webp" is in no list and gives false.
            String lower = mimeType.toLowerCase();

            if (
                    textTypes.contains( lower ) ||
                            audioTypes.contains( lower ) ||
                            imageTypes.contains( lower ) ||
                            videoTypes.contains( lower )
               ) {

                returnVal = Boolean.TRUE ;
            }
        }

        return returnVal;

    }

    /**
     * The whole lowercased argument is used as the extension key, so "JPG" maps to "image/jpeg",
     * and a string containing a dot or a path is looked up unchanged. Returns null for blank input
     * or when the map has no type, except that "imy" yields "audio/imy".
     */
    public static String getMimeTypeForFile(String path) {

        if ( TextValidator.isBlank( (CharSequence) path) ) {

            return null;

        }

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.toLowerCase());
        if (mimeType != null) {
            return mimeType;
        } else if(path.toLowerCase().equals("imy")) {
            return "audio/imy";
        } else {
            return null;
        }


    }

    public static String resolveMimeType(String path, String defaultType) {
        String mimeType = null;

        if ( TextValidator.isBlank( (CharSequence) path ) || TextValidator.isBlank( (CharSequence) defaultType ) ) {
            return null;
        }

        String mapperType = MimeTypeMap.getSingleton().getMimeTypeFromExtension( path.toLowerCase() );
        if ( mapperType != null ) {
            String mapperTypeGroup ;
            String defaultTypeGroup ;

            int i = mapperType.lastIndexOf("/");
            if (i >= 0) {
                mapperTypeGroup = mapperType.substring( 0, i ) ;
            } else {
                mapperTypeGroup = null ;
            }

            i = defaultType.lastIndexOf("/");
            if (i >= 0) {
                defaultTypeGroup = defaultType.substring( 0, i ) ;
            } else {
                // A defaultType without a slash is its own group, so "image" also matches
                // "image/jpeg".
                defaultTypeGroup = defaultType ;
            }

            if ( defaultTypeGroup.equals( mapperTypeGroup) ) {
                mimeType = mapperType ;
            } else {
                mimeType = defaultType;
            }
         } else {
            // The "imy" fallback ignores defaultType.
            if (path.toLowerCase().equals("imy")) {
                return "audio/imy";
            }
           mimeType = defaultType;
        }

        return mimeType;

    }

    /**
     * No lowercasing here, so "IMAGE/JPEG" fails both the prefix test and the list lookup.
     */
    public static boolean isSupportedImage( String type ) {
        return isImageType( type ) && imageTypes.contains( type );
    }

    public static boolean isSupportedAudio( String type ) {
        return isAudioType( type ) &&  audioTypes.contains( type );
     }

    public static boolean isSupportedVideo( String type ) {
        return isVideoType( type ) && videoTypes.contains( type );
    }


    public static boolean isWildcardType( String type ) {
        return type != null && type.startsWith( "*/" );
    }

    public static boolean isTextType( String type ) {
        return type != null && type.startsWith( "text/" );
    }

    public static boolean isImageType( String type ) {
        return type != null && type.startsWith( "image/" );
    }

    /**
     * Any type containing "ogg" counts, for example "application/ogg" or "video/ogg".
     */
    public static boolean isAudioType( String type ) {
       return type != null && ( type.startsWith( "audio/" ) || type.contains("ogg" ) ) ;
    }

    public static boolean isVideoType( String type ) {
        return type != null && type.startsWith( "video/" );
    }

    /**
     * vCard and vCalendar compare ignoring case. The vtodo and vNote spellings must match exactly,
     * so "text/x-vnote" in lowercase returns false.
     */
    public static boolean isVCardOrVCalendar( String type ) {
        return type != null &&
                ( VCALENDAR_TYPE.equalsIgnoreCase( type ) || VCARD_TYPE.equalsIgnoreCase( type ) ||
                  "text/x-vtodo".equals( type ) || "text/x-vNote".equals( type ) ) ;
    }

    public static boolean isWildcard( String type ) {
        return type != null && type.endsWith( "*" );
    }

    /**
     * Each getter returns the static list itself, so changes made through it alter what the
     * isSupported checks accept.
     */
    public static ArrayList<String> getImageTypes() { return imageTypes ; }
    public static ArrayList<String> getAudioTypes() { return audioTypes ; }
    public static ArrayList<String> getVideoTypes() { return videoTypes ; }

}
