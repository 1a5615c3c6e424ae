/*
 * Resolves the avatar bitmap for a message address by one of several strategies, which the callers
 * pick. Some return a bundled icon for special, spam, fraud or unknown senders. Others load a
 * phonebook-provider photo, a platform contact photo or a remote image, caching each as a file
 * under an `ImagePaths` cache directory. Each file-backed path first asks `BitmapCache` for the
 * image by file name. It then downloads through `writeStreamToFile` only when the
 * `FileUtils.deleteIfEmpty` check reports false, and decodes with `decodeFile`. Every successful
 * result is stored in `BitmapCache` under the caller's `hashKey`, so a later lookup by that key
 * can skip this class.
 */
package com.skt.prod.tmessage.business.imageloader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.cache2.SpamCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.database.model.CompanyDataModel;
import com.skt.prod.tmessage.database.model.SpamAddressModel;
import com.skt.prod.tmessage.attachment.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class BitmapLoader {
    // T전화번호부 프로필 사진
    private static final Object lock = new Object();

    /**
     * With this false, every logging branch below is skipped and failures are silently absorbed.
     */
    private static final boolean debug = false;
    private static String logTag = "";
    /**
     * Returns an icon only for special senders (blank or unknown numbers, or information,
     * emergency or presidential numbers); for any ordinary number it returns null so the caller
     * can try another loader.
     */
    static Bitmap loadPhoto(String number, String hashKey) {
        Bitmap bitmap = null;

        // Each check runs on both the raw and the hyphen-free form, e.g. "010-1234-5678" is also
        // tested as "01012345678".
        String phone = TextValidator.isBlank(number) ? "" : number.replace("-", "");
        boolean exceptionSender = false;
        if (TextValidator.isBlank(number)
            || TextValidator.isBlank(phone)
            || PhoneNumberFormatter.isUnknownSender(number)
            || PhoneNumberFormatter.isUnknownSender(phone))
        {
            exceptionSender = true;
            bitmap = BitmapCache.getInstance().getNoInfoIcon();
        } else if (DeviceProfile.getInstance().isInformation(number)
                   || DeviceProfile.getInstance().isInformation(phone)
                   || DeviceProfile.getInstance().isEmergency(number)
                   || DeviceProfile.getInstance().isEmergency(phone)
                   || DeviceProfile.getInstance().isPresidential(number)
                   || DeviceProfile.getInstance().isPresidential(phone))
        {
            exceptionSender = true;
            bitmap = BitmapCache.getInstance().getEmergencyIcon();
        }

        // Ordinary numbers never reach the cache here, so only the special-sender icons are stored
        // under `hashKey`.
        if (exceptionSender && bitmap != null) {
            BitmapCache.getInstance().putBitmap(null, hashKey, bitmap);
        }

        return bitmap;
    }

    /**
     * Unconditional fallback: the launcher icon, cached under `hashKey` when it is available.
     */
    static Bitmap loadDefaultPhoto(String hashKey) {
        Bitmap bitmap = BitmapCache.getInstance().getLauncherIcon();
        if (bitmap != null) {
            BitmapCache.getInstance().putBitmap(null, hashKey, bitmap);
        }

        return bitmap;
    }

    /**
     * A spam-listed number gets the spam icon. Any other number gets one of four "unknown" icons,
     * with a colour index in 0..3 that stays the same for the same contact or number.
     */
    static Bitmap loadColoredPlaceholder(String phone, String hashKey) {
        boolean emptyPhone = TextValidator.isBlank(phone);
        boolean spammer = false;
        if (!emptyPhone) {
            // A blank phone skips the spam lookup and ends with colour index 0.
            spammer = SpamCache.getInstance().getInfo(phone, false) != null;
        }

        int avatarColor = 0;
        Bitmap bitmap = null;

        if (spammer) {
            bitmap = BitmapCache.getInstance().getT114Icon();
            if (bitmap != null) {
                BitmapCache.getInstance().putBitmap(null, hashKey, bitmap);
            }
        } else {
            if (!emptyPhone) {
                String addressKey = PhoneNumberFormatter.formatPhoneNumber(phone);
                // The formatted number is tried first and the raw number second; a negative id
                // means neither found a contact.
                long contactId = ContactsCache.getInstance().getContactId(addressKey);
                if (contactId < 0) {
                    contactId = ContactsCache.getInstance().getContactIdByNumber(phone);
                }

                // One of four avatar colours, from the contact id or else from the number
                if (contactId >= 0) {
                    // Contact id 10 gives 10 % 4 = 2; the check above keeps the id non-negative,
                    // so the index stays in 0..3.
                    avatarColor = (int) (contactId % 4);
                } else {
                    // Uses the middle character's code, e.g. "0101234" has length 7, index 3 is
                    // '1' (code 49), and 49 % 4 = 1.
                    avatarColor = phone.charAt(phone.length() / 2) % 4;
                }
            }

            bitmap = BitmapCache.getInstance().getUnknownIcon(avatarColor);

            if (bitmap != null) {
                BitmapCache.getInstance().putBitmap(null, hashKey, bitmap);
            }
        }

        return bitmap;
    }

    /**
     * Picks one of four group icons from the last character of `phone`, or index 0 when it is
     * blank.
     */
    static Bitmap loadLetterPlaceholder(String phone, String hashKey) {
        int avatarColor = 0;
        Bitmap bitmap = null;

        if (!TextValidator.isBlank(phone)) {
            // For a phone ending in '5' (code 53), 53 % 4 = 1.
            avatarColor = phone.charAt(phone.length() - 1) % 4;
        }

        bitmap = BitmapCache.getInstance().getGroupIcon(avatarColor);

        if (bitmap != null) {
            BitmapCache.getInstance().putBitmap(null, hashKey, bitmap);
        }

        return bitmap;
    }

    /**
     * Returns the fraud icon only for numbers flagged as cheat that are neither a contact nor an
     * address in the message cache; in every other case it returns null.
     */
    static Bitmap loadBlankPhoto(String number, String hashKey) {
        SpamAddressModel spamAddress = BlockListManager.getInstance().getSpamAddress(number, true);
        boolean fraud = spamAddress != null && spamAddress.isCheat;

        Bitmap bitmap = null;
        if (fraud) {
            // Known contacts and addresses already in conversations keep their usual avatar even
            // when flagged.
            if (!ImagePaths.hasContact(number) && !MessageCacheManager.getInstance().containsAddress(number)) {
                bitmap = BitmapCache.getInstance().getFraudIcon();
                if (bitmap != null) {
                    BitmapCache.getInstance().putBitmap(null, hashKey, bitmap);
                }
            }
        }

        return bitmap;
    }

    /**
     * Same pattern as `loadBlankPhoto`, but keyed on `isSpam()` and returning the spam icon.
     */
    static Bitmap loadFallbackPhoto(String number, String hashKey) {
        SpamAddressModel spamAddress = BlockListManager.getInstance().getSpamAddress(number, true);
        boolean spam = spamAddress != null && spamAddress.isSpam();

        Bitmap bitmap = null;
        if (spam) {
            if (!ImagePaths.hasContact(number) && !MessageCacheManager.getInstance().containsAddress(number)) {
                bitmap = BitmapCache.getInstance().getSpamIcon();
                if (bitmap != null) {
                    BitmapCache.getInstance().putBitmap(null, hashKey, bitmap);
                }
            }
        }

        return bitmap;
    }

    /**
     * Loads a contact's profile photo from the phonebook provider. It needs a non-blank address
     * that `ImagePaths.hasContact` accepts and an installed provider package at version code 180
     * or later; any unmet condition yields null.
     */
    static Bitmap loadPhonebookPhoto(final String address, String hashKey) {
        Bitmap bitmap = null;

        if (TextValidator.isBlank(address)) {
            return bitmap;
        }

        if (!ImagePaths.hasContact(address)) {
            return bitmap;
        }

        try {
            // A missing package throws `NameNotFoundException`, and any other failure here is
            // likewise treated as "no photo".
            PackageInfo packageInfo = AppServices.INSTANCE.getPackageManager().getPackageInfo("com.skt.prod.phonebook", 0);
            if (packageInfo == null) {
                return bitmap;
            }
            if (packageInfo.versionCode < 180) {
                return bitmap;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return bitmap;
        } catch (Exception e) {
            return bitmap;
        }
        FileDescriptor fileDescriptor = null;
        ParcelFileDescriptor pfd = null;
        InputStream is = null;

        // A blank key means the provider has no profile row for this address.
        String profileKey = queryPhotoKey(address);
        if (TextValidator.isBlank(profileKey)) {
            return bitmap;
        }

        // Every character that is not a word character becomes '_', so
        // "photo_key=5&profile_id=7&isThumb=true&download=false" becomes
        // "photo_key_5_profile_id_7_isThumb_true_download_false.jpg".
        String imgName = profileKey.replaceAll("[^\\w\\d]", "_") + ".jpg";
        // A hit in the primary cache avoids all provider and file access.
        bitmap = BitmapCache.getInstance().getPrimaryBitmap(imgName);

        if (bitmap != null) {
            BitmapCache.getInstance().putBitmap(imgName, hashKey, bitmap);
        } else {
            String dir = ImagePaths.getCacheDir("t_contact");
            String path = dir + imgName;
            boolean needsDecoding = true;
            // A true result here means a usable cached file already exists, so the provider is not
            // contacted again.
            if (FileUtils.deleteIfEmpty(path)) {
                needsDecoding = false;
            }

            if (needsDecoding) {
                // Holding the lock across the open and the write keeps two threads from writing
                // the same cache file at once.
                synchronized (lock) {
                    ContentResolver cr = TApplication.getInstance().getContentResolver();
                    try {
                        // The key is queried again inside the lock; the nested `synchronized` in
                        // `queryPhotoKey` re-enters the monitor this thread already owns.
                        pfd = cr.openFileDescriptor(Uri.parse("content://com.skt.provider.phonebook/image.profile.photo?" + queryPhotoKey(address)), "r");
                        if (pfd != null && (fileDescriptor = pfd.getFileDescriptor()) != null) {
                            is = new FileInputStream(fileDescriptor);
                            // True makes the write decode the bytes and store them as JPEG rather
                            // than copying them raw.
                            writeStreamToFile(is, true, dir, imgName);
                        }
                    } catch (Exception e) {
                        if(debug) {
                            LogFileManager.syncLogs();
                        }
                    } finally {
                        if(is != null) {
                            try {
                                is.close();
                            } catch(Exception e) {

                            }
                        }

                        if (pfd != null) {
                            try {
                                pfd.close();
                            } catch (IOException e) {
                                if (debug) {
                                    LogFileManager.syncLogs();
                                }
                            }
                        }
                    }
                }
            }

            // Decodes only when the file check passes after the write; a failed or empty download
            // leaves `bitmap` null.
            if (FileUtils.deleteIfEmpty(path)) {
                bitmap = decodeFile(path);
            }

            if (bitmap != null) {
                BitmapCache.getInstance().putBitmap(imgName, hashKey, bitmap);
            }
        }

        return bitmap;
    }

    /**
     * Loads the platform Contacts photo for `contactId`; a negative id, or no photo row for the
     * contact, returns null.
     */
    static Bitmap loadOemContactPhoto(String hashKey, long contactId) {

        String imgName;
        Bitmap bitmap = null;

        if (contactId < 0) {
            return bitmap;
        }

        // The file name includes the photo id and data version, so a changed photo yields a new
        // name and a stale cached file is not reused.
        imgName = oemThumbnailFileName("oem_contact", contactId);
        if (imgName != null) {
            bitmap = BitmapCache.getInstance().getPrimaryBitmap(imgName);
            if (bitmap != null) {
                BitmapCache.getInstance().putBitmap(imgName, hashKey, bitmap);
            } else { 
                String dir = ImagePaths.getCacheDir("oem_contact");
                String path = dir + imgName;
                boolean needsDecoding = true;
                if (FileUtils.deleteIfEmpty(path)) {
                    needsDecoding = false;
                }

                if(needsDecoding) {
                    // Builds the contact URI, e.g. id 42 becomes the Contacts content URI with
                    // "/42" appended.
                    String downloadUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId).toString();
                    InputStream in = null;
                    try {
                        in = ContactsContract.Contacts.openContactPhotoInputStream(TApplication.getInstance().getContentResolver(), Uri.parse(downloadUri));
                        // True stores the photo decoded and re-encoded as JPEG.
                        writeStreamToFile(in, true, dir, imgName);
                    } catch (Exception e) {
                        if(debug) {
                            new StringBuilder("downloadFileFromOemContactUri ").append(e);
                            LogFileManager.closeLogs();
                        }
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                if (FileUtils.deleteIfEmpty(path)) {
                    bitmap = decodeFile(path);
                }

                if (bitmap != null) {
                    BitmapCache.getInstance().putBitmap(imgName, hashKey, bitmap);
                }
            }
        }

        return bitmap;
    }

    /**
     * Uses the image URL from the spam cache's company `businessInfo`; with no company or no URL
     * it returns null. Downloads go under the "t114" cache directory.
     */
    static Bitmap loadRemoteThumbnail(final String address, String hashKey) {
        Bitmap bitmap = null;
        CompanyDataModel company = SpamCache.getInstance().getInfo(address, false);
        String path;
        if (company != null && TextValidator.isNotEmpty(company.businessInfo)) {
            path = company.businessInfo;
        } else {
            path = null;
        }

        if (!TextValidator.isBlank(path)) {
            String imgName = path.substring(path.lastIndexOf("/") + 1);
            bitmap = BitmapCache.getInstance().getPrimaryBitmap(imgName);
            if (bitmap != null) {
                BitmapCache.getInstance().putBitmap(imgName, hashKey, bitmap);
            } else {
                // Only downloaded when the primary cache has no bitmap under this file name.
                bitmap = downloadToFile(path, "t114", imgName);
                if (bitmap != null) {
                    BitmapCache.getInstance().putBitmap(imgName, hashKey, bitmap);
                }
            }
        }

        return bitmap;
    }

    /**
     * Generic form of `loadRemoteThumbnail`: any URL, cached under the caller's `rootDir`; a blank
     * path or directory returns null.
     */
    static Bitmap loadRemoteFile(final String path, String hashKey, String rootDir) {
        Bitmap bitmap = null;
        if (!TextValidator.isBlank(path) && !TextValidator.isBlank(rootDir)) {
            String imgName = path.substring(path.lastIndexOf("/") + 1);
            bitmap = BitmapCache.getInstance().getPrimaryBitmap(imgName);
            if (bitmap != null) {
                BitmapCache.getInstance().putBitmap(imgName, hashKey, bitmap);
            } else {
                bitmap = downloadToFile(path, rootDir, imgName);
                if (bitmap != null) {
                    BitmapCache.getInstance().putBitmap(imgName, hashKey, bitmap);
                }
            }
        } else {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Shared by both remote loaders. It reuses the cached file when the check reports it usable,
     * otherwise fetches the URL into it, then decodes. Any network or write failure leaves null.
     */
    private static Bitmap downloadToFile(final String downloadUrl, String rootDir, String imgName) {
        Bitmap bitmap = null;
        String dir = ImagePaths.getCacheDir(rootDir);
        String path = dir + imgName;
        boolean needsDecoding = true;
        if (FileUtils.deleteIfEmpty(path)) {
            needsDecoding = false;
        }

        if (needsDecoding) {
            URLConnection con = null;
            URL downloadURL;
            String urlString = downloadUrl;
            InputStream in = null;
            try {
                downloadURL = new URL(urlString);
                con = downloadURL.openConnection();
                if (con != null) {
                    in = con.getInputStream();
                    // False copies the bytes as-is, so the file keeps the server's image format.
                    writeStreamToFile(in, false, dir, imgName);
                }
            } catch (Exception e) {
                if(debug) {
                    new StringBuilder("downloadFileFromUrl ").append(e);
                    LogFileManager.closeLogs();
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        // The decoding check runs even when the download was skipped, so an existing cached file
        // is decoded here.
        if(FileUtils.deleteIfEmpty(path)) {
            bitmap = decodeFile(path);
        }

        return bitmap;
    }

    /**
     * Opens the file and decodes through its descriptor. An empty path, an open failure or a
     * decode failure gives null, and the stream is always closed afterwards.
     */
    private static Bitmap decodeFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(path);
                bitmap = decodeFileDescriptor(fis.getFD());
            } catch (IOException e) {
                if (debug) Log.e(logTag, "decodeFile", e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        if (debug) Log.e(logTag, "decodeFile", e);
                    }
                }
            }

            return bitmap;
        }

        return null;
    }

    /**
     * Two passes: a bounds-only decode to read the size, then a full decode with a sample size
     * chosen from that size. An `OutOfMemoryError` during either pass yields null.
     */
    private static Bitmap decodeFileDescriptor(FileDescriptor fd) {
        if (fd == null) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            // With `inJustDecodeBounds` set, `BitmapFactory` fills `outWidth` and `outHeight`
            // without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, opts);
            // A negative dimension means the bounds pass could not read the image, so the full
            // decode is skipped.
            if (opts.mCancel || opts.outWidth < 0 || opts.outHeight < 0) {
                bitmap =  null;
            } else {
                // The sample size must be set before the second pass; `BitmapFactory` scales each
                // dimension down by this factor.
                opts.inSampleSize = calculateSampleSize(opts);
                opts.inJustDecodeBounds = false;
                opts.inDither = false;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap =  BitmapFactory.decodeFileDescriptor(fd, null, opts);
            }
        } catch (OutOfMemoryError e) {
            if (debug) {
                Log.e(logTag, "decodeFileDescriptor", e);
            }
        }

        return bitmap;
    }

    /**
     * Doubles the sample size while halving both dimensions still leaves both above the 100dp
     * target. For example, if that target is 300 px, a 1600x1200 image steps to 800x600 with size
     * 2, then stops because 600/2 is not above 300, giving 2.
     */
    private static int calculateSampleSize(BitmapFactory.Options opts) {
        int outWidth = opts.outWidth;
        int outHeight = opts.outHeight;

        final int favoredAngleViewWidth = AppUtils.dpToPx(100.0F);
        final int favoredAngleViewHeight = AppUtils.dpToPx(100.0F);

        int sampleSize = 1;
        while (outWidth / 2 > favoredAngleViewWidth && outHeight / 2 > favoredAngleViewHeight) {
            outWidth /= 2;
            outHeight /= 2;
            sampleSize *= 2;
        }

        return sampleSize;
    }

    /**
     * Looks up the profile row for `address` and builds the query string the photo URI needs. It
     * returns null when there is no row or the query fails, and the cursor is closed in every
     * case.
     */
    private static String queryPhotoKey(String address) {
        synchronized (lock) {
            String profileKey = null;
            Cursor cursor = null;
            Uri uri = null;
            // The address is percent-encoded, e.g. "+821012345678" is sent as "%2B821012345678".
            uri = Uri.parse("content://com.skt.provider.phonebook/image.profile?normalPhoneNumber=" + Uri.encode(address));
            try {
                cursor = MmsQueryHelper.query(uri, null, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    long profileId = cursor.getLong(cursor.getColumnIndex("_id"));
                    long photoKey = cursor.getLong(cursor.getColumnIndex("photo_key"));
                    // Example: profile id 7 and photo key 5 give
                    // "photo_key=5&profile_id=7&isThumb=true&download=false".
                    profileKey = "photo_key=" + photoKey + "&profile_id=" + profileId + "&isThumb=true&download=false";
                    return profileKey;
                }

            } catch(Exception e) {
                if(debug) {
                    LogFileManager.syncLogs();
                }
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch(Exception e) {
                    if(debug) {
                        LogFileManager.syncLogs();
                    }
                }
            }

            return profileKey;
        }
    }

    /**
     * Names the cache file after the contact's photo row; it returns null when the contact has no
     * photo row or the query fails.
     */
    private static String oemThumbnailFileName(String fileNamePrefix, long contactId) {
        String thumbnailFileName = null;
        Cursor cursor = null;
        // Limits the Data query to photo rows of this one contact; `contactId` is a long, so
        // concatenating it cannot inject text.
        String photoSelect = "(" + ContactsContract.CommonDataKinds.Photo.CONTACT_ID + " = " + contactId + " AND " + ContactsContract.Data.MIMETYPE + " = \"" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "\")";
        String photoCol[] = new String[]{ContactsContract.CommonDataKinds.Photo.DATA_VERSION, ContactsContract.CommonDataKinds.Photo.PHOTO_ID};
        try {
	        cursor = MmsQueryHelper.query(ContactsContract.Data.CONTENT_URI, photoCol, photoSelect, null, null);
            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    StringBuilder sb = new StringBuilder(100);
                    sb.append(fileNamePrefix);
                    sb.append("_");
                    sb.append(contactId);
                    sb.append("_");
                    // Contact 42 with photo id 1001 and data version 3 gives
                    // "oem_contact_42_1001_3.jpg".
                    sb.append(cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_ID)));
                    sb.append("_");
                    sb.append(cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.DATA_VERSION)));
                    sb.append(".");
                    sb.append("jpg");
                    thumbnailFileName = sb.toString();
                }
            }
        } catch(Exception e) {
            if (debug) Log.e(logTag, "getOemContactThumbnailFileName", e);
        } finally{
            if(cursor != null) {
                cursor.close();
            }
        }

        return thumbnailFileName;
    }
    /**
     * Writes `is` into `dir/filename`, creating the directory if needed; if it neither exists nor
     * can be created, nothing is written. Whenever the write does not finish, the partial file is
     * deleted so the later file check does not accept it.
     */
    private static void writeStreamToFile(InputStream is, boolean needsDecoding, String dir, String filename) {
        File dirFile = new File(dir);
        // `mkdirs` runs only when the directory is absent.
        if (dirFile.exists() || dirFile.mkdirs()) {
            File file = new File(dirFile, filename);
            BufferedInputStream bufferedInput = null;
            BufferedOutputStream bufferedOutput = null;
            boolean completed = false;
            try {
                bufferedInput = new BufferedInputStream(is);

                FileOutputStream fileOutput = new FileOutputStream(file);

                if (needsDecoding) {
                    // Decode the image and store it re-encoded as JPEG
                    bufferedOutput = new BufferedOutputStream(fileOutput);
                    byte[] byteArray = null;
                    try {
                        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
                        int readByte;
                        while ((readByte = bufferedInput.read()) != -1) {
                            byteOutput.write(readByte);
                        }
                        byteArray = byteOutput.toByteArray();
                    } catch (IOException e) {
                        // This return still runs the finally block, where `completed` is false, so
                        // the file just opened is deleted.
                        return;
                    }

                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutput);
                    bitmap.recycle();
                } else {
                    bufferedOutput = new BufferedOutputStream(fileOutput);
                    int read = -1;
                    while ((read = bufferedInput.read()) != -1) {
                        bufferedOutput.write((byte) read);
                    }
                }
                // Reached only after the whole image has been written; any exception skips it.
                completed = true;
            } catch (Exception e) {
                if(debug) {
                    new StringBuilder("writeInputStreamToFile ").append(e);
                    LogFileManager.closeLogs();
                }
            } finally {
                if (bufferedInput != null) {
                    try {
                        bufferedInput.close();
                    } catch (IOException e) {
                        if(debug) {
                            new StringBuilder("writeInputStreamToFile ").append(e);
                            LogFileManager.closeLogs();
                        }
                    }
                }

                if (bufferedOutput != null) {
                    try {
                        bufferedOutput.close();
                    } catch (IOException e) {
                        if(debug) {
                            new StringBuilder("writeInputStreamToFile ").append(e);
                            LogFileManager.closeLogs();
                        }
                    }
                }

                // Removes a partial or empty file left by an early return or an exception.
                if (!completed) {
                    file.delete();
                }
            }
        }
    }
}
