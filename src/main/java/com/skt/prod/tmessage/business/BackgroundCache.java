/*
 * Keeps one background image and one blurred copy of it for each category id. Both live as JPEG
 * files in a .image folder under the app's files directory, and in memory as soft references held
 * in two SparseArrays. The getters look in memory first. On a miss they call loadBackground, which
 * creates the base file if needed (from a stored background image, a bundled drawable or a
 * per-category default), builds and saves the blurred copy if it is missing, and fills both
 * caches. saveTemporaryBackground stages a new background as temp files, and setBackground moves
 * those files onto a category. The currentBitmap and blurredBitmap fields are scratch state shared
 * by loadBackground, saveTemporaryBackground and createBlurredBitmap, and the one shared instance
 * comes from BackgroundCacheHolder.
 */
package com.skt.prod.tmessage.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;

import com.skt.prod.comm.lib.util.BlurUtils;
import com.skt.prod.comm.lib.util.DisplayUtils;
import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.comm.lib.util.ImageUtil;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.BitmapLoader;
import com.skt.prod.tmessage.activities.actions.FileSaver;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.database.dao.BackgroundImageDao;
import com.skt.prod.tmessage.database.dao.CategoryDao;
import com.skt.prod.tmessage.model.BackgroundImage;
import com.skt.prod.tmessage.model.CategoryItem;
import com.skt.prod.tmessage.storage.StoragePaths2;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class BackgroundCache {
   private static String unusedEmptyString = "";
   /**
    * Absolute path ending in a slash, set once in the static initializer; every file this class
    * writes or reads for backgrounds sits directly inside it.
    */
   private static final String imageDirectory;
   /**
    * Prefix for base background files: the path is the prefix plus the category id plus ".jpg", so
    * category 3 resolves to background_3.jpg in the image directory.
    */
   private static final String backgroundPrefix;
   private static final String blurredBackgroundPrefix;
   /**
    * Scaled preview of background_temp.jpg; it is filled lazily by getTempThumbnail and refreshed
    * by saveTemporaryBackground.
    */
   private Bitmap tempThumbnail = null;
   /**
    * Maps a category id to a SoftReference of its full background bitmap. The garbage collector
    * may clear the referent under memory pressure, and getBitmap then reports null, which makes
    * getDrawable reload from disk.
    */
   private final SparseArray bitmapCache = new SparseArray();
   /**
    * Scratch reference to the most recently decoded base bitmap; after loadBackground returns it
    * holds the bitmap it just cached.
    */
   private Bitmap currentBitmap = null;
   /**
    * Maps a category id to a SoftReference of its blurred bitmap, filled only by loadBackground.
    */
   private final SparseArray blurredCache = new SparseArray();
   /**
    * Scratch reference that createBlurredBitmap overwrites as a side effect on every call, so it
    * also tracks the latest blur made for a temp background.
    */
   private Bitmap blurredBitmap = null;

   BackgroundCache() {
   }

   /**
    * The holder class is initialised on its first use, so the JVM creates exactly one
    * BackgroundCache lazily and without explicit locking.
    */
   public static BackgroundCache getInstance() {
      return BackgroundCacheHolder.instance;
   }

   /**
    * Resolves to background_temp.jpg in the image directory, the same file saveTemporaryBackground
    * writes by name.
    */
   private static String tempFilePath() {
      return String.format("%s%s", backgroundPrefix, "temp.jpg");
   }

   private static String backgroundFilePath(int categoryId) {
      return String.format("%s%d%s", backgroundPrefix, Integer.valueOf(categoryId), ".jpg");
   }

   private static String blurredFilePath(int categoryId) {
      return String.format("%s%d%s", blurredBackgroundPrefix, Integer.valueOf(categoryId), ".jpg");
   }

   /**
    * File name only, without a directory, for use with saveBitmapToFile; it matches the last part
    * of backgroundFilePath for the same id.
    */
   private static String backgroundFileName(int categoryId) {
      return String.format("%s%d%s", "background_", Integer.valueOf(categoryId), ".jpg");
   }

   /**
    * Removes both the base and the blurred file so that the next loadBackground rebuilds them from
    * scratch.
    */
   private static void deleteCachedFiles(int categoryId) {
      String backgroundPath = backgroundFilePath(categoryId);
      String blurredPath = blurredFilePath(categoryId);
      FileUtils.deleteFile(backgroundPath);
      FileUtils.deleteFile(blurredPath);
   }

   /**
    * On a cache miss, or when the cached bitmap reports zero bytes, loadBackground runs on the
    * calling thread. That can mean file I/O, decoding and a download. Each call wraps the cached
    * bitmap in a new BitmapDrawable, and the method returns null when loading still yields no
    * bitmap.
    */
   public final Drawable getDrawable(int categoryId) {
      Bitmap bitmap = this.getBitmap(categoryId);
      if(bitmap == null || bitmap.getByteCount() == 0) {
         this.loadBackground(categoryId);
         bitmap = this.getBitmap(categoryId);
      }

      return bitmap != null ? new BitmapDrawable(TApplication.getInstance().getResources(), bitmap) : null;
   }

   /**
    * Same flow as getDrawable but reads the blurred cache; a single loadBackground call fills both
    * caches.
    */
   public final Drawable getBlurredDrawable(int categoryId) {
      Bitmap bitmap = this.getBlurredBitmap(categoryId);
      if(bitmap == null || bitmap.getByteCount() == 0) {
         this.loadBackground(categoryId);
         bitmap = this.getBlurredBitmap(categoryId);
      }

      return bitmap != null ? new BitmapDrawable(TApplication.getInstance().getResources(), bitmap) : null;
   }

   /**
    * Only reads memory and never loads: it returns null when there is no entry or when the soft
    * referent has been cleared.
    */
   public final Bitmap getBitmap(int categoryId) {
      SoftReference reference = (SoftReference)this.bitmapCache.get(categoryId);
      Bitmap bitmap;
      if(reference != null) {
         bitmap = (Bitmap)reference.get();
      } else {
         bitmap = null;
      }

      return bitmap;
   }

   public final Bitmap getBlurredBitmap(int categoryId) {
      SoftReference reference = (SoftReference)this.blurredCache.get(categoryId);
      Bitmap bitmap;
      if(reference != null) {
         bitmap = (Bitmap)reference.get();
      } else {
         bitmap = null;
      }

      return bitmap;
   }

   /**
    * Old files are deleted before the renames so that the temp files can take the category's
    * paths. Both caches are then reloaded from the renamed files, and the category's background
    * update id is stored as -1 in CategoryDao.
    */
   public final void setBackground(int categoryId) {
      deleteCachedFiles(categoryId);
      FileUtils.renameFile(tempFilePath(), backgroundFilePath(categoryId));
      // Built inline, this equals blurred_background_temp.jpg in the image directory, the blurred
      // temp file saveTemporaryBackground writes.
      String blurredTempPath = String.format("%s%s", blurredBackgroundPrefix, "temp.jpg");
      FileUtils.renameFile(blurredTempPath, blurredFilePath(categoryId));
      this.loadBackground(categoryId);
      CategoryDao.setBgUpdateId(categoryId, -1);
   }

   /**
    * Writes only the two temp files and the temp thumbnail; no category cache entry changes until
    * setBackground commits the files.
    */
   public final void saveTemporaryBackground(Bitmap bitmap) {
      saveBitmapToFile(bitmap, imageDirectory, "background_temp.jpg");
      this.blurredBitmap = this.createBlurredBitmap(bitmap);
      saveBitmapToFile(this.blurredBitmap, imageDirectory, "blurred_background_temp.jpg");
      this.loadTempThumbnail();
   }

   /**
    * Deleting both files first forces generateBackgroundFile to rebuild the default base image,
    * and loadBackground then rebuilds the blurred copy because its file is gone.
    */
   public final void resetBackground(int categoryId) {
      deleteCachedFiles(categoryId);
      generateBackgroundFile(categoryId);
      this.loadBackground(categoryId);
   }

   /**
    * A category whose currentBgUpdateId is 0 or more gets an image from BackgroundImageDao. An id
    * of 0 asks MessageCacheManager for the update id to use, and a positive id is used as is. A
    * negative id, or a category not found, falls back to writeResourceBackground, which writes
    * nothing when the index it receives is -1.
    */
   private static void generateBackgroundFile(int categoryId) {
      // Category id 1000 is looked up as category 1; every other id is looked up unchanged.
      CategoryItem category = CategoryDao.getById(categoryId == 1000 ? 1 : categoryId);
      int currentUpdateId;
      if(category != null) {
         currentUpdateId = category.currentBgUpdateId;
      } else {
         currentUpdateId = -1;
      }

      if(currentUpdateId >= 0) {
         int targetUpdateId;
         if(currentUpdateId == 0) {
            // For example, a currentUpdateId of 0 uses whatever MessageCacheManager returns, while
            // a currentUpdateId of 7 searches for images whose bgUpdateId is 7.
            targetUpdateId = MessageCacheManager.getCategoryBgUpdateId(categoryId);
         } else {
            targetUpdateId = currentUpdateId;
         }

         ArrayList images = new ArrayList();
         images.addAll(BackgroundImageDao.findByCategory(categoryId));
         Iterator iterator = images.iterator();

         // Falls back to an empty item when no image matches the update id
         BackgroundImage image;
         do {
            if(!iterator.hasNext()) {
               image = new BackgroundImage();
               break;
            }

            // The loop condition stops at the first image whose bgUpdateId equals targetUpdateId,
            // so an earlier match wins over later duplicates.
            image = (BackgroundImage)iterator.next();
         } while(image.bgUpdateId != targetUpdateId);

         BitmapFactory.Options options = new BitmapFactory.Options();
         Bitmap bitmap;
         // Update type 100 decodes a bundled drawable by its resource id; any other type treats
         // imageUrl as a remote file that loadImage caches in BACKGROUND_DIR.
         if(image.updateType == 100) {
            bitmap = BitmapFactory.decodeResource(TApplication.getInstance().getResources(), image.drawableRes, options);
         } else {
            bitmap = loadImage(image.imageUrl, false);
         }

         if(bitmap == null) {
            // category cannot be null here, because currentUpdateId only reaches 0 or more when a
            // category was found.
            writeResourceBackground(categoryId, category.backgroundIndex);
            return;
         }

         // The bitmap passes through ImageUtil.fitToScreenWidth before being written as
         // background_<id>.jpg; save failures are swallowed by saveBitmapToFile.
         Bitmap fitted = ImageUtil.fitToScreenWidth(bitmap);
         String fileName = backgroundFileName(categoryId);
         saveBitmapToFile(fitted, imageDirectory, fileName);
      } else {
         int backgroundIndex;
         if(category != null) {
            backgroundIndex = category.backgroundIndex;
         } else {
            backgroundIndex = -1;
         }

         writeResourceBackground(categoryId, backgroundIndex);
      }

   }

   /**
    * Writes only when the base file is missing or empty and backgroundIndex is 0 or more. The
    * index only gates the write: the drawable is picked from the category id alone. For example,
    * id 4 gets home_bg_shopping, and an id outside the switch gets home_bg_all_1 only when
    * MessageCacheManager reports it as a custom category.
    */
   private static void writeResourceBackground(int categoryId, int backgroundIndex) {
      String backgroundPath = backgroundFilePath(categoryId);
      if(!FileUtils.isNonEmptyFile(backgroundPath) && backgroundIndex >= 0) {
         int drawableId;
         switch(categoryId) {
         case 3:
            drawableId = R.drawable.home_bg_card;
            break;
         case 4:
            drawableId = R.drawable.home_bg_shopping;
            break;
         case 5:
            drawableId = R.drawable.home_bg_certification;
            break;
         case 6:
            drawableId = R.drawable.home_bg_parcel;
            break;
         case 1000:
            drawableId = R.drawable.home_bg_all_5;
            break;
         case 1006:
            drawableId = R.drawable.home_bg_spam;
            break;
         default:
            if(!MessageCacheManager.isCustomCategory(categoryId)) {
               drawableId = 0;
            } else {
               drawableId = R.drawable.home_bg_all_1;
            }
         }

         // A drawableId of 0 means the category has no default, so no file is written and the
         // later decode in loadBackground finds nothing.
         if(drawableId != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap decoded = BitmapFactory.decodeResource(TApplication.getInstance().getResources(), drawableId, options);
            Bitmap fitted = ImageUtil.fitToScreenWidth(decoded);
            String fileName = backgroundFileName(categoryId);
            saveBitmapToFile(fitted, imageDirectory, fileName);
         }

      }
   }

   /**
    * The base file is generated first if it is missing. If a blurred file exists, it is decoded
    * straight into the blurred cache. Otherwise the base file is decoded and blurred, and the blur
    * is cached and saved so later loads take the shorter branch. In every case the base file is
    * then decoded once more with dithering and cached.
    */
   private void loadBackground(int categoryId) {
      FileUtils.ensureDirectory(imageDirectory);
      String backgroundPath = backgroundFilePath(categoryId);
      String blurredPath = blurredFilePath(categoryId);
      if(!FileUtils.isNonEmptyFile(backgroundPath)) {
         generateBackgroundFile(categoryId);
      }

      if(FileUtils.isNonEmptyFile(blurredPath)) {
         try {
            this.blurredBitmap = BitmapFactory.decodeFile(blurredPath);
         } catch (Exception e) {
         } finally {
            this.blurredCache.put(categoryId, new SoftReference(this.blurredBitmap));
         }
      } else {
         try {
            this.currentBitmap = BitmapFactory.decodeFile(backgroundPath);
            // A null decode means the file cannot be read as an image, so both files are deleted
            // and regenerated, and decoding is tried once more.
            if(this.currentBitmap == null) {
               deleteCachedFiles(categoryId);
               generateBackgroundFile(categoryId);
               this.currentBitmap = BitmapFactory.decodeFile(backgroundPath);
            }
         } catch (Exception e) {
         }

         if(this.currentBitmap != null) {
            this.blurredBitmap = this.createBlurredBitmap(this.currentBitmap);
            this.blurredCache.put(categoryId, new SoftReference(this.blurredBitmap));
            // blurredBitmap still holds a strong reference, so this returns the same bitmap that
            // was just cached.
            Bitmap blurred = this.getBlurredBitmap(categoryId);
            // Equal to the last part of blurredFilePath for this id, so the next loadBackground
            // finds the saved blur.
            String blurredFileName = String.format("%s%d%s", "blurred_background_", Integer.valueOf(categoryId), ".jpg");
            saveBitmapToFile(blurred, imageDirectory, blurredFileName);
         }

         if(this.currentBitmap != null) {
            // Drops this field's reference to the bitmap decoded for blurring before the decode
            // below allocates a new one.
            this.currentBitmap = null;
         }
      }

      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inDither = true;
      // This decode runs for both branches. When the file is missing or unreadable, the cache
      // receives a SoftReference to null and getDrawable returns null.
      this.currentBitmap = BitmapLoader.decodeFile(backgroundPath, options);
      this.bitmapCache.put(categoryId, new SoftReference(this.currentBitmap));
   }

   /**
    * Returns false and leaves tempThumbnail unchanged when the temp file is missing or empty.
    * Otherwise it loads the file scaled for a 264 by 353 dp box, converted to pixels.
    */
   private boolean loadTempThumbnail() {
      FileUtils.ensureDirectory(imageDirectory);
      String tempPath = tempFilePath();
      boolean loaded;
      if(!FileUtils.isNonEmptyFile(tempPath)) {
         loaded = false;
      } else {
         this.tempThumbnail = ImageUtil.loadScaledBitmap(tempPath, AppUtils.dpToPx(264.0F), AppUtils.dpToPx(353.0F));
         loaded = true;
      }

      return loaded;
   }

   /**
    * Reads the category's base file directly; it neither uses the caches nor generates a missing
    * file.
    */
   public static Bitmap getThumbnail(int categoryId) {
      String backgroundPath = backgroundFilePath(categoryId);
      return ImageUtil.loadScaledBitmap(backgroundPath, AppUtils.dpToPx(264.0F), AppUtils.dpToPx(353.0F));
   }

   /**
    * When no temp file exists the field stays null, so every later call tries to load it again.
    */
   public final Bitmap getTempThumbnail() {
      if(this.tempThumbnail == null) {
         this.loadTempThumbnail();
      }

      return this.tempThumbnail;
   }

   /**
    * Creates the directory if needed and writes JPEG at quality 100. Any exception is caught and
    * ignored, so a caller cannot tell whether the write succeeded.
    */
   private static void saveBitmapToFile(Bitmap bitmap, String directoryPath, String fileName) {
      File directory = new File(directoryPath);
      if(!directory.exists()) {
         directory.mkdirs();
      }

      File file = new File(directory, fileName);
      FileOutputStream stream = null;

      try {
         stream = new FileOutputStream(file);
         bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
         stream.flush();
      } catch (Exception e) {
      } finally {
         if(stream != null) {
            try {
               stream.close();
            } catch (Exception e) {
            }
         }

      }

   }

   /**
    * Scales the source to a width of 200 while keeping its aspect ratio, then halves the size on
    * screens narrower than 720 px before blurring. For example, a 1080×1920 source gives a height
    * of 1920·200/1080 = 355 with integer division. On a 640 px screen that becomes 100×177. The
    * result is also stored in blurredBitmap, and an OutOfMemoryError yields null.
    */
   private Bitmap createBlurredBitmap(Bitmap source) {
      int screenWidth = DisplayUtils.getScreenWidth();
      int width = 200;
      int height = source.getHeight() * 200 / source.getWidth();
      if(screenWidth < 720) {
         width = 100;
         height /= 2;
      }

      Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, false);
      int radius;
      // Below API 18 the blur radius is 10 or 15, depending on screen width; from API 18 on it is
      // 25.
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
         if(screenWidth < 720) {
            radius = 10;
         } else {
            radius = 15;
         }
      } else {
         radius = 25;
      }

      try {
         this.blurredBitmap = BlurUtils.blur(scaled, radius);
      } catch (OutOfMemoryError e) {
         this.blurredBitmap = null;
      }

      return this.blurredBitmap;
   }

   /**
    * The local file name is the text after the last slash, so "a/b/bg1.jpg" is stored as "bg1.jpg"
    * and the local copy is keyed by that last segment alone. The file is downloaded only when it
    * does not exist yet, and a null url returns null.
    */
   public static Bitmap loadImage(String url, boolean useImageCache) {
      Bitmap bitmap = null;
      if(url != null) {
         String fileName = url.substring(url.lastIndexOf("/") + 1);
         String filePath;
         if(useImageCache) {
            filePath = StoragePaths2.BACKGROUND_THUMB_DIR + fileName;
         } else {
            filePath = StoragePaths2.BACKGROUND_DIR + fileName;
         }

         try {
            // The inner catch handles ordinary exceptions and returns null. OutOfMemoryError is an
            // Error rather than an Exception, so it passes to the outer catch for a smaller retry.
            try {
               if(useImageCache) {
                  FileUtils.ensureDirectory(StoragePaths2.BACKGROUND_THUMB_DIR);
               } else {
                  FileUtils.ensureDirectory(StoragePaths2.BACKGROUND_DIR);
               }

               // Download the image only when it is not stored locally yet
               if(!FileUtils.exists(filePath)) {
                  if(useImageCache) {
                     FileSaver.downloadFile(url, StoragePaths2.BACKGROUND_THUMB_DIR, fileName);
                  } else {
                     FileSaver.downloadFile(url, StoragePaths2.BACKGROUND_DIR, fileName);
                  }
               }

               bitmap = BitmapFactory.decodeFile(filePath);
            } catch (Exception e) {
            }
         } catch (OutOfMemoryError e) {
            try {
               BitmapFactory.Options options = new BitmapFactory.Options();
               options.inDither = false;
               // A sample size of 2 decodes at half the width and half the height, using about a
               // quarter of the pixel memory.
               options.inSampleSize = 2;
               bitmap = BitmapFactory.decodeFile(filePath, options);
            } catch (Exception | OutOfMemoryError retryError) {
            }
         }
      }

      return bitmap;
   }

   public static ArrayList getBackgroundItems(int categoryId) {
      return BackgroundImageDao.findByCategory(categoryId);
   }

   /**
    * Delegates to BackgroundImageDao.markDownloaded; no files or cache entries are touched here.
    */
   public static void deleteBackgroundItems(int categoryId) {
      BackgroundImageDao.markDownloaded(categoryId);
   }

   static {
      // Runs once when the class is initialised, so TApplication's instance must already exist. A
      // files directory F gives F/.image/ and then the two file prefixes inside it.
      String filesPath = TApplication.getInstance().getFilesDir().getAbsolutePath();
      imageDirectory = String.format("%s%s", filesPath, "/.image/");
      backgroundPrefix = String.format("%s%s", imageDirectory, "background_");
      blurredBackgroundPrefix = String.format("%s%s", imageDirectory, "blurred_background_");
   }
}
