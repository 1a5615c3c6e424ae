/*
 * Static helpers for MMS attachments: they read a message's sender or recipient addresses,
 * recognise part URIs, build preview bitmaps by MIME type, and derive display file names from part
 * rows. getNameFromCursor picks a raw name from the row, decodes it by its charset, and hands it
 * to makeSafeFileName. makeSafeFileName strips a "PART_<millis>_" prefix, decodes UTF-8 Base64
 * encoded-word names, and shortens results so a prefixed name stays within 45 characters.
 * getThumbnail falls back to bundled icons when no image can be decoded.
 */
package com.skt.prod.tmessage.attachment;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.oma.mms.codec.AddressCodec;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.oem.util.OemHelper;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.BitmapLoader;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.database.DatabaseUris;
import com.skt.prod.tmessage.storage.Base64Codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MmsPartUtils {
	private static final Pattern picasaUriPattern = Pattern.compile("(?:com.android.gallery3d.provider/picasa|picasa|/picasa)/[A-Za-z0-9]+/[A-Za-z0-9]+");
	private static final Pattern photosUriPattern = Pattern.compile("com.google.android.apps.photos.contentprovider/[A-Za-z0-9]+/[A-Za-z0-9]+");
	private static final Pattern memoUriPattern = Pattern.compile("(?:com.samsung.android.memo)/[A-Za-z0-9]+/[A-Za-z0-9]+");

	private static String cachedName = "";

	/**
	 * Collects the addresses of one message whose type column is 151 when isTo is set, or 137
	 * otherwise. A HashSet drops duplicates, so the join order is unspecified. Returns "" when
	 * nothing matches.
	 */
	public static String getAddressList(long msgId, boolean oem, boolean isTo) {
		Uri uriAdr = Uri.parse(String.format("content://mms/%d/addr", msgId));
		String selAdr = null;

		// For OEM storage the provider builds the address URI from the id and no selection is
		// used; otherwise rows are filtered by msg_id.
		if (oem) {
			uriAdr = ProviderFactory.createProvider().withId(msgId, uriAdr);
		} else {
			selAdr = "msg_id = " + msgId;
		}

		HashSet<String> list_to = new HashSet<String>();

		Cursor curAdr = MmsQueryHelper.query(uriAdr, null, selAdr, null, null);
		if (curAdr != null) {
			try {
				while (curAdr.moveToNext()) {
					try {
						String contact = curAdr.getString(curAdr.getColumnIndex("address"));
						int contactType = curAdr.getInt(curAdr.getColumnIndex("type"));
						if (contact != null) {
							TextValidator.toLongOrZero(contact.replace("-", ""));

							if (isTo && contactType == 151) {
								list_to.add(contact);
							} else if (!isTo && contactType == 137) {
								list_to.add(contact);
							}
						}
					} catch (NumberFormatException e) {
					}
				}
			} finally {
				curAdr.close();
			}
		}
		return list_to.size() == 0 ? "" : TextUtils.join(";", list_to);
	}

	/**
	 * Returns only the first address row, with dashes removed, or null when the query yields no
	 * cursor or no rows.
	 */
	public static String getAddressOfMessage(int id) {
		Cursor curAdr = MmsQueryHelper.query(Uri.parse(String.format("content://mms/%s/addr", String.valueOf(id))), null, "msg_id = " + id, null, null);
		String normalizedPhone = null;
		if (curAdr != null) {
			try {
				if (curAdr.moveToFirst()) {
					try {
						String contact = curAdr.getString(curAdr.getColumnIndex("address"));
						normalizedPhone = contact != null ? contact.replace("-", "") : null;
					} catch (NumberFormatException e) {
					}
				}
			} finally {
				curAdr.close();
			}
		}

		return normalizedPhone;
	}
	
	/**
	 * Reads the whole stream in 16 KB chunks. Returns an empty array when no stream could be
	 * opened and null when a read fails.
	 */
	private static byte[] readUriBytes(Uri uri) {
	    byte[] ret = null;
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    InputStream input = null;
	    
	    try {
	        input = MmsQueryHelper.openInputStream(uri);
	        byte[] buffer = new byte[16 * 1024];
	        int len = 0;
	        
	        while (input != null && (len = input.read(buffer, 0, buffer.length)) != -1) {
	            bos.write(buffer, 0, len);
	        }
	        
	        ret = bos.toByteArray();
	    } catch (IOException e) {
	    } finally {
	        if (input != null) {
	            try {
	                input.close();
	                bos.flush();
	            } catch (IOException e) {
	            }
	        }
	    }
	    
	    return ret;
	}

	/**
	 * Check Mms Uri
	 * 
	 * @param uri
	 * @return boolean
	 */
	public static boolean isMmsUri(Uri uri) {
		return uri.getAuthority().endsWith("mms") || uri.getAuthority().endsWith("tmessage") || uri.getPath().contains("part");
	}

	/**
	 * Check Mms Part Uri
	 */
	public static boolean isPartUri(Uri uri) {
		// Accepts only the SMS provider authority or the app database authority, with at least two
		// path segments whose first is "part", such as a path of part/12.
		if (uri != null && (MmsUris.SmsUri.getAuthority().equals(uri.getAuthority()) || DatabaseUris.baseUri.getAuthority().equals(uri.getAuthority()))) {
			List<String> path = uri.getPathSegments();
			if (path != null && path.size() > 1) {
				if (path.get(0).equals("part")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Removes "PART_" and everything up to the next underscore: "PART_1700_photo.jpg" becomes
	 * "photo.jpg" and "PART_abc" becomes "abc". Names of five characters or fewer are returned as
	 * given.
	 */
	private static String stripPartPrefix(String fileName) {
		if (TextValidator.isBlank(fileName) || fileName.length() <= 5) return fileName;

		if (fileName.startsWith("PART_")) {
			if (fileName.indexOf('_', 5) >= 0) {
				return fileName.substring(fileName.indexOf('_', 5) + 1);
			} else {
				return fileName.substring(5);
			}
		}

		return fileName;
	}

	public static Bitmap getThumbnail(String mimeType, Uri uri) {
		Bitmap ret = null;
		Resources res = TApplication.getInstance().getResources();
		if (MimeTypes.isImageType(mimeType)) {
			int maxsize = 1024 * 64;
			Bitmap bmp = null;
			Bitmap scaled = null;
			try {
				bmp = BitmapLoader.decodeThumbnail(maxsize, uri);				
				if (bmp != null) {
					// Large decodes are scaled to width 256, keeping the aspect ratio; 1024x768
					// becomes 256x192. The source bitmap is recycled afterwards.
					if(bmp.getWidth() > 512 || bmp.getHeight() > 512) {
						Bitmap temp = bmp;
						int width = 256;
						int height = (int)(256 / ((float)temp.getWidth()) * temp.getHeight());
						scaled = Bitmap.createScaledBitmap(temp, width, height, false);
						temp.recycle();
						bmp = scaled;
					}
				} else if ("image/vnd.wap.wbmp".equals(mimeType)) {
					bmp = BitmapLoader.decodeThumbnailStream(maxsize, uri);
				}
			} catch (Exception e) {
				// A failure after scaling keeps the scaled bitmap; otherwise bmp becomes null and
				// the gallery icon is used.
				bmp = scaled;
			} catch (Error errr) {
				bmp = scaled;
			}
			
			Bitmap exif_bmp = bmp;
			if (bmp == null) {
				ret = BitmapCache.getGalleryIcon();
			} else {
				String strPath = null;
				try {
					// File URIs read EXIF rotation from the path, and other URIs query orientation
					// through the URI. Any failure or null result keeps the unrotated bitmap.
					if("file".equals(uri.getScheme())) {
						strPath = uri.getPath();
						exif_bmp = BitmapLoader.rotateBitmap(bmp, BitmapLoader.readExifRotation(strPath));
					} else {
						int orientation = BitmapLoader.getExifOrientation(uri);
						exif_bmp = BitmapLoader.rotateBitmap(bmp, orientation);
					}
				} catch(Exception e) {
					exif_bmp = null;
				} catch(Error error) {
					exif_bmp = null;
				}
				
				if(exif_bmp == null) {
					exif_bmp = bmp;
				}
				
				ret = exif_bmp;
			}
		} else if (MimeTypes.isVideoType(mimeType)) {
			ret = getVideoThumbnail(uri);
		} else if (MimeTypes.isAudioType(mimeType)) {
			ret = BitmapFactory.decodeResource(res, R.drawable.msg_icon_audio_large);
		} else if (mimeType.toLowerCase(Locale.getDefault()).contains("vcard")) {
			ret = BitmapFactory.decodeResource(res, R.drawable.msg_icon_contact_large);
		} else if (mimeType.toLowerCase(Locale.getDefault()).contains("vcal") || mimeType.toLowerCase(Locale.getDefault()).contains("vtodo")) {
			ret = BitmapFactory.decodeResource(res, R.drawable.msg_icon_file);
		} else if (mimeType.toLowerCase(Locale.getDefault()).contains("vnote")) {
			ret = BitmapFactory.decodeResource(res, R.drawable.msg_icon_file);
		} else {
			ret = BitmapFactory.decodeResource(res, R.drawable.msg_icon_file);
		}
		return ret;
	}

	/**
	 * Returns null when the query yields no cursor or no row, and "file" when reading the row
	 * throws.
	 */
	public static String getFileNameFromUri(Uri uri) {
		String fileName = null;
		
		Cursor cursor = MmsQueryHelper.query(uri, null, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					fileName = getNameFromCursor(cursor);
				}
			} catch (Exception e) {
				fileName = "file";	
			} finally {
				cursor.close();
			}
		}
		
		return fileName;
	}    
	
	/**
	 * Takes the name from the "name" column, then "cl", then the last path segment of "_data". It
	 * decodes the result using "chset" (106 is the IANA MIBenum for UTF-8) and normalises it with
	 * makeSafeFileName. Any exception yields "file".
	 */
	public static String getNameFromCursor(Cursor cursor) {
		String fileName = null;
		
		try {
			int charset = cursor.getInt(cursor.getColumnIndex("chset"));            
			fileName = cursor.getString(cursor.getColumnIndex("name"));
			
			if (TextValidator.isBlank(fileName)) {
				fileName = cursor.getString(cursor.getColumnIndex("cl"));
			}

			if (TextValidator.isBlank(fileName)) {
				fileName = cursor.getString(cursor.getColumnIndex("_data"));
				fileName = !TextValidator.isBlank(fileName) && fileName.contains("/") ? fileName.substring(fileName.lastIndexOf('/') + 1) : fileName;
			}

			if (!TextValidator.isBlank(fileName)) {
				String decodedFileName = fileName;
	
				if (charset == 0) {
					decodedFileName = OemHelper.decode(fileName, 106);
	
					// If UTF-8 decoding gave an empty string, a replacement character or a '?', an
					// encoded-word name is decoded by hand. All characters except letters, digits,
					// '+', '/', '=' and '^' are dropped first.
					if (TextValidator.isEmpty(decodedFileName) || decodedFileName.contains("\uFFFD") || decodedFileName.contains("?")) {
						if (fileName.toUpperCase().startsWith("=?UTF-8?B?") && fileName.toUpperCase().endsWith("?=")) {
							String strFileName = fileName.substring("=?UTF-8?B?".length(), fileName.length() - 2);
							strFileName = strFileName.replaceAll("[^=^0-9^A-Z^a-z^\\+^\\/]", "");
	
							decodedFileName = new String(Base64Codec.decode(strFileName));
						} else {
							decodedFileName = fileName;
						}
					}
	
					fileName = decodedFileName;
				} else if (charset == 106) {
					// On Foxconn devices AddressCodec decodes the name; elsewhere only
					// encoded-word names are decoded and plain names are kept as they are.
					if (DeviceProfile.isFoxconn()) {
						decodedFileName = new String(AddressCodec.decode(fileName));
					} else if (isUtf8Base64Header(fileName)) {
						decodedFileName = OemHelper.decode(fileName, charset);
					}
	
					fileName = decodedFileName;
				} else {
					fileName = OemHelper.decode(fileName, charset);
				}
				
				if (!TextValidator.isBlank(fileName)) {
					fileName = makeSafeFileName(fileName);
				}
			}
		} catch (Exception e) {
			fileName = "file";	
		}
		
		return fileName;
	}
	
	// matches Picasa, Google Photos and Samsung Memo content URIs
	public static boolean isSamsungMemoUri(Uri uri) {
		if (uri == null) return false;

	    String test = uri.toString();
		Matcher m = picasaUriPattern.matcher(test);
		if(m.find()) return true;
		m = photosUriPattern.matcher(test);
		if(m.find()) return true;
		m = memoUriPattern.matcher(test);
		return m.find();
	}
	
	// thumbnail
	private static Bitmap getVideoThumbnail(Uri uri) {
		Bitmap bitmap = null;
		boolean retrieved = false;
		
		MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
		
		try {
			mediaRetriever.setDataSource(TApplication.getInstance(), uri);
			synchronized(mediaRetriever) {
				bitmap = mediaRetriever.getFrameAtTime();
			}
			retrieved = true;
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		} finally {
			try {
				mediaRetriever.release();
			} catch (Exception e1) {
			}
		}
		
		// fall back to a cached copy of the content when reading the uri directly failed
		if (!retrieved) {
			MediaMetadataRetriever mediaRetriever_2 = new MediaMetadataRetriever();
			
			String cacheParent = TApplication.getInstance().getCacheDir().getPath();	
			// The temporary file is named by the current time in milliseconds and is deleted in
			// the finally block, even when the write or frame extraction fails.
			String cacheName = cacheParent + "/" + System.currentTimeMillis();
			
			try {
				byte[] bytes = readUriBytes(uri);
				// A null or empty read skips the file fallback, so the method returns null.
				if (!TextValidator.isEmpty(bytes)) {
					FileUtils.ensureDirectory(cacheParent);				
					if (FileUtils.writeBytes(cacheName, bytes)) {
						mediaRetriever_2.setDataSource(cacheName);
						synchronized(mediaRetriever_2) {
							bitmap = mediaRetriever_2.getFrameAtTime();
						}
					}
				}
			} catch (Exception e) {
				bitmap = null;
			} finally {
				FileUtils.deleteFile(cacheName);	
				try {					
					mediaRetriever_2.release();
				} catch (Exception e1) {
				} 
			}			
		}
		
		return bitmap;
	}

	/**
	 * Returns null when stripping and decoding leave an empty name; blank input is returned
	 * unchanged.
	 */
	public static String makeSafeFileName(String fileName) {
		String safeFileName = fileName;
		
		if (!TextValidator.isBlank(safeFileName)) {
			String strippedFileName = MmsPartUtils.stripPartPrefix(safeFileName);
			
			if (!TextValidator.isBlank(strippedFileName) && isUtf8Base64Header(strippedFileName)) {
				strippedFileName = MmsPartUtils.decodeUtf8Base64(strippedFileName);
			}
			
			if (TextValidator.isEmpty(strippedFileName)) {
				safeFileName = null;
			} else {
				safeFileName = strippedFileName;
				
				// shorten names that would exceed 45 characters with the PART_ prefix
				if (!strippedFileName.startsWith("PART_")) {
					String newFileName = "PART_" + System.currentTimeMillis() + "_" + strippedFileName;
					if (newFileName.length() > 45) {
						String extension = getFileExtension(strippedFileName).length() > 0 ? "." + getFileExtension(strippedFileName) : "";
		
						// Example: with 13-digit millis the prefix is 19 characters, so
						// "a_very_long_attachment_name_here.jpeg" gives 56 > 45. The cut at 45 - 5
						// - 1 = 39 keeps 20 name characters, and stripping the prefix yields
						// "a_very_long_attachme.jpeg".
						safeFileName = MmsPartUtils.stripPartPrefix(newFileName.substring(0, 45 - extension.length() - 1)) + extension;
					}
				}
			}
		}
		
		return safeFileName;
	}
	
	/**
	 * Only the encoded-word prefix is checked, case-insensitively; the closing "?=" is not
	 * required.
	 */
	public static boolean isUtf8Base64Header(String strHeader) {
		if (TextValidator.isBlank(strHeader)) return false;

		return strHeader.toUpperCase().startsWith("=?UTF-8?B?");
	}

	/**
	 * Drops the prefix and an optional trailing "?=", filters the rest like getNameFromCursor
	 * does, and builds a String from the decoded bytes with the platform charset. On an exception
	 * the input is returned unchanged.
	 */
	private static String decodeUtf8Base64(String strHeader) {
		String strRet = strHeader;

		if (TextValidator.isBlank(strRet)) return strRet;
		if (!isUtf8Base64Header("=?UTF-8?B?")) return strRet;

		try {
			String strFileName = strRet.substring("=?UTF-8?B?".length());
			if (strFileName.endsWith("?=")) {
				strFileName = strFileName.substring(0, strFileName.length() - 2);
			}

			strFileName = strFileName.replaceAll("[^=^0-9^A-Z^a-z^\\+^\\/]", "");

			strRet = new String(Base64Codec.decode(strFileName));
		} catch (Exception e) {
		}

		return strRet;
	}

	/**
	 * Blank or already-encoded names are returned unchanged; others are encoded from their
	 * platform-charset bytes.
	 */
	public static String encodeUtf8Base64(String strFileName) {
		String strRet = strFileName;

		if (TextValidator.isBlank(strRet) || isUtf8Base64Header(strRet)) return strRet;

		strRet = "=?UTF-8?B?" + Base64Codec.encode(strRet.getBytes()) + "?=";

		return strRet;
	}

	/**
	 * Inserts "_index" before the extension: ("photo.jpg", 2) gives "photo_2.jpg", while "name",
	 * ".rc" or "name." give "name_2". If prefix plus result exceeds 45 characters, it gives
	 * "2_photo.jpg". The prefix itself is returned only for a blank name.
	 */
	public static String buildUniqueFileName(String fileName, int index) {
		String prefix = "PART_" + System.currentTimeMillis() + "_";
		String realFileName = null;
		
		if (TextValidator.isBlank(fileName)) {
			realFileName = prefix;
		} else {
			int extensionPoint = fileName.lastIndexOf('.');

			if (extensionPoint <= 0 || fileName.endsWith(".")) {
				realFileName = fileName + "_" + index;
			} else {
				realFileName = fileName.substring(0, extensionPoint) + '_' + index + fileName.substring(extensionPoint);
			}

			if (prefix.length() + realFileName.length() > 45) {
				realFileName = index + "_" + fileName;
			}
		}
		
		return realFileName;
	}
	
	public static String getFileExtension(String fileName) {
		String strRet = "";
		
		if (TextValidator.isBlank(fileName)) return strRet;

        // The extension is taken from the URL-encoded name and kept only if it is purely letters,
        // digits or '_'. "a.jpg" gives "jpg", but "a.tar gz" encodes to "a.tar+gz" and gives "".
        int extensionPoint = URLEncoder.encode(fileName).lastIndexOf('.');
        if (extensionPoint < 0) return strRet;
		
        extensionPoint++;
		strRet = URLEncoder.encode(fileName).substring(extensionPoint);
        
		if (!Pattern.matches("[a-zA-Z_0-9]+", strRet)) strRet = "";
		
		return strRet;
	}	
	
	/**
	 * When the platform-charset byte length exceeds 224, the base name is encoded with
	 * AddressCodec and the encoded bytes are cut by the excess; 250 bytes removes 26. The
	 * extension is then re-appended. If the excess exceeds the encoded length, the exception is
	 * swallowed and the name is kept.
	 */
	public static String truncateFileName(String fileName) {
		String strRet = fileName;
		
		if (!TextValidator.isBlank(strRet)) {
			int overcount;	
			if ((overcount = strRet.getBytes().length - 224) > 0) {
                int extensionPoint = strRet.lastIndexOf('.');
                String base = (extensionPoint > 0) ? strRet.substring(0, extensionPoint) : strRet;
                String encodedBase = AddressCodec.encode(base.getBytes());
                byte[] bytes = encodedBase.getBytes();
                int cnt = bytes.length - overcount;
                
                try {
                	String newName = new String(bytes, 0, cnt);
                	strRet = (extensionPoint > 0) ? newName + strRet.substring(extensionPoint, strRet.length()) : newName;	
                } catch(Exception e) {                	
                }
            }		
		}
		
		return strRet;
	}
}
