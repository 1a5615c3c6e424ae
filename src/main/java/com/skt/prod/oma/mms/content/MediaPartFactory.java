/*
 * Turns message parts into attachment models, and turns a Uri plus a MIME type into a typed media
 * part. createModelsFromParts picks the part-list Uri for the message kind and queries it. It
 * skips SMIL and plain-text rows and builds one Attachment2 per remaining row, taking dimensions
 * from the image or from the video thumbnail resources. createMedia chooses ImageMedia, VideoPart,
 * AudioMedia or AttachmentMedia by type and lets a non-blank file name override the detected one.
 */
package com.skt.prod.oma.mms.content;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.oma.mms.exception.MmsException;
import com.skt.prod.oma.mms.exception.UnsupportedContentException;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.oem.spam.DeviceProvider;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.MmsPartUtils;
import com.skt.prod.tmessage.model.Attachment2;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

/**
 * Media part factory.
 * <p>
 * Creates image/video/audio/attachment media parts, and attachment models from the parts of a message.
 * </p>
 */
public final class MediaPartFactory {

    private static String emptyText = "";
    private static long lastId = 0;

    public static ArrayList createModelsFromParts(final ChatMessage message) {
        // A null message gives an empty list rather than an exception.
        if (message == null) {
            return new ArrayList();
        }

        DeviceProvider deviceProvider= ProviderFactory.createProvider();

        // The default part-list Uri is built from MmsUris.SmsUri and the message's external id.
        // OEM messages ask the device provider first and fall back to the app provider, and
        // slideshows always use the app provider.
        Uri messageUri = Uri.parse(MmsUris.SmsUri+"/"+message.externalId+"/part");

        if (message.isOemType()) {
            messageUri = deviceProvider.withId(message.externalId, messageUri);
            if (messageUri == null) {
                messageUri = Uri.parse("content://com.skt.prod.tmessage/" + message.externalId + "/part");
            }
        } else if (message.isSlideshow()) {
            messageUri = Uri.parse("content://com.skt.prod.tmessage/" + message.externalId + "/part");
        }

        ArrayList models = new ArrayList();

        Cursor cur           = MmsQueryHelper.query(messageUri, null, null, null, null);
        // A failed query also yields an empty list.
        if (cur == null) {
            return models;
        }

        Attachment2 mediaModel;
        try {
            while (cur.moveToNext()) {
                long pid   = cur.getLong(cur.getColumnIndex("_id"));
                String con = cur.getString(cur.getColumnIndex("ct"));
                String fnm = MmsPartUtils.getNameFromCursor(cur);

                Uri uri; 

                if (message.isOemType()) {
                    Uri mms_uri = deviceProvider.normalizeUri((Uri) null);
                    
                    if (mms_uri == null) {
                        uri = Uri.parse("content://"+messageUri.getAuthority()+"/part/"+pid);
                        
                    } else {
                        uri = ContentUris.withAppendedId(mms_uri, pid);
                    }
                } else {
                    uri = Uri.parse("content://"+messageUri.getAuthority()+"/part/"+pid);
                }

                // SMIL and plain text parts are skipped.
                if ("application/smil".equalsIgnoreCase(con) == false
                        && "text/plain".equalsIgnoreCase(con) == false) {

                    try {
                        // vCard, vCalendar, vTodo, text, audio and other types get zero
                        // dimensions. Images get their measured size, and videos get the thumbnail
                        // size from resources.
                        if (MimeTypes.VCARD_TYPE.equalsIgnoreCase(con)
                         || MimeTypes.VCALENDAR_TYPE.equalsIgnoreCase(con)
                         || "text/x-vtodo".equalsIgnoreCase(con)){
                            mediaModel = new Attachment2(uri, con, fnm, 0, 0);
                        } else if (MimeTypes.isTextType(con)) {
                            mediaModel = new Attachment2(uri, con, fnm, 0, 0);
                        } else if (MimeTypes.isImageType(con)) {
                        	int[] imgSize = MmsPartHelper.getImageSize(uri);
                        	// An image whose size is missing, is not two values or is not positive
                        	// counts as broken. Through the catch below it is still added, with
                        	// type Unsupported, rather than dropped.
                        	if (imgSize==null || imgSize.length!=2 || imgSize[0]<=0 || imgSize[1]<=0) {
                                throw new UnsupportedContentException("createMediaModelFromPart(), Broken Image");
                            } 
                            mediaModel = new Attachment2(uri, con, fnm, imgSize[0], imgSize[1]);
                        } else if (MimeTypes.isVideoType(con)) {
                            int width = (int)TApplication.getInstance().getResources().getDimension(R.dimen.mms_movie_thumb_width);
                            int height = (int)TApplication.getInstance().getResources().getDimension(R.dimen.mms_movie_thumb_height);
                            mediaModel = new Attachment2(uri, con, fnm, width, height);
                        } else if (MimeTypes.isAudioType(con)) {
                            mediaModel = new Attachment2(uri, con, fnm, 0, 0);
                        } else {
                            mediaModel = new Attachment2(uri, con, fnm, 0, 0);
                        }
                    } catch (UnsupportedContentException e) {
                        mediaModel = new Attachment2(uri, "Unsupported", fnm, 0, 0);
                    }

                    models.add(mediaModel);                
                }
            }

        } catch (Exception e) {
        } finally {
            // Any other exception ends the loop without being reported. The cursor is still
            // closed, and the models built so far are returned.
            cur.close();
        }   

        return models;
    }

	/**
	 * Create media part.
	 * 
	 * @param presentation presentation whose image layout is used
	 * @param uri media Uri
	 * @param mimeType media type
	 * @param fileName file name, or blank to keep the detected one
	 * @return media part
	 * @throws MmsException
	 */
	public static MediaPart createMedia(final MmsPresentation presentation, final Uri uri, final String mimeType, String fileName)
		throws MmsException{		

		// Types are checked in this order: image, video, audio, then exact case-insensitive vCard,
		// vCalendar, vTodo and vNote matches. Anything else, including unknown types, becomes an
		// AttachmentMedia carrying the given type.
		if (MimeTypes.isImageType(mimeType)) {
			MediaPart part;
			if (TextValidator.isBlank((CharSequence) mimeType)) {
				part = new ImageMedia(uri, presentation.layout.imageLayout);
			} else {
				part = new ImageMedia(uri, mimeType, presentation.layout.imageLayout);
			}
			
			// A non-blank caller name replaces the name the media class detected; the attachment
			// branches below pass the name straight to the constructor instead.
			if (!TextValidator.isBlank((CharSequence) fileName)) {
				part.fileName = fileName;
			}
			
			return part;
		}
		else if (MimeTypes.isVideoType(mimeType)) {
			MediaPart part;
			if (TextValidator.isBlank((CharSequence) mimeType)) {	
			    part = new VideoPart(uri, presentation.layout.imageLayout);
			} else {
			    part = new VideoPart(uri, mimeType, presentation.layout.imageLayout);
			}
			
			if (!TextValidator.isBlank((CharSequence) fileName)) {
                part.fileName = fileName;
            }
			
			return part;
		}
		else if (MimeTypes.isAudioType(mimeType)) {
			MediaPart part;
			if (TextValidator.isBlank((CharSequence) mimeType)) {
				part = new AudioMedia(uri);
			} else {
				part = new AudioMedia(uri, mimeType);
			}
			
			if (!TextValidator.isBlank((CharSequence) fileName)) {
                part.fileName = fileName;
            }
			
			return part;
		}
		else if (MimeTypes.VCARD_TYPE.equalsIgnoreCase(mimeType)) {						
			// The part stores the constant type, so input with different casing is normalized.
			MediaPart part = new AttachmentMedia(MimeTypes.VCARD_TYPE, fileName, uri);
			return part;
		}
		else if (MimeTypes.VCALENDAR_TYPE.equalsIgnoreCase(mimeType)) {
            MediaPart part = new AttachmentMedia(MimeTypes.VCALENDAR_TYPE, fileName, uri);
            return part;
        }
		// vTodo
		else if ("text/x-vtodo".equalsIgnoreCase(mimeType)) {
            MediaPart part = new AttachmentMedia("text/x-vtodo", fileName, uri);
            return part;
        }
		// vNote
		else if ("text/x-vNote".equalsIgnoreCase(mimeType)) {
            MediaPart part = new AttachmentMedia("text/x-vNote", fileName, uri);
            return part;
        }
		else {
			MediaPart part = new AttachmentMedia(mimeType, fileName, uri);
			return part;
		}
	}	
}
