/*
 * Caches decoded bitmaps for message images, video frames, downloaded images, backgrounds and URL
 * previews, and keeps a few icon bitmaps and drawables that are loaded on first use. Callers build
 * a key with buildKey, and its prefix picks the decoder. They then call loadBitmap, which looks up
 * the singleton's map of SoftReferences under lock and, unless told to use memory only, decodes
 * the image and stores it. The singleton is created on first use through the holder class.
 * Creating it schedules an icon preload five seconds later and registers a receiver that clears
 * the cache when the configuration changes. An OutOfMemoryError while decoding a message image
 * empties the whole map before the next attempt.
 */
package com.skt.prod.tmessage.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.BitmapLoader;
import com.skt.prod.tmessage.activities.actions.FileSaver;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.storage.StoragePaths;
import com.skt.prod.tmessage.storage.StoragePaths2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * <b>Description:</b>
 * <br>TMessage의 비트맵 캐시 클래스
 * <br>MMS의 이미지, 멀티미디어의 비디오 썸네일, 전송할 이미지 파일, 갤러리 아이콘, 이미지 캐시
 * <br> 
 */
public final class BitmapCache {
    /**
     * Holder idiom: the singleton is built the first time loadBitmap, evictCached or
     * decodeWithRetry touches CacheHolder.singleton. JVM class initialization makes that
     * construction happen once.
     */
    private final static class CacheHolder {
        static final BitmapCache singleton = new BitmapCache();
    }
    private BitmapCache() {
        super();
        this.cache = new HashMap();

        // 5초 후에 캐시 갱신
        TApplication.getInstance().getHandler().postDelayed(new DelayedCacheRefresh(this), 5000L);

        // 설정 변경 수신자 등록
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // configReceiver is already set at this point because field initializers run before the
        // rest of the constructor body.
        TApplication.getInstance().registerReceiver(configReceiver, filter);
    }
    // 필드
    private final Object lock = new Object();
    /**
     * Maps a cache key to a SoftReference of its Bitmap, so the collector may free entries under
     * memory pressure. The constructor body, which runs after this initializer, replaces the null
     * with a new map.
     */
    private HashMap cache = null;

    private BroadcastReceiver configReceiver = new ConfigChangeReceiver(this);

    // 해제자
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        this.clearCache();
        // 설정 변경 수신자 해제
        TApplication.getInstance().unregisterReceiver(configReceiver);
    }
    // 함수
    /** 모든 캐시 삭제 */
    final void clearCache() {
        // 이미지 캐시 삭제
        if(cache != null) {
            // Cached images are dropped and the four Bitmap icons are reset, while the three
            // Drawable icons keep their values. Each getter decodes its icon again on its next
            // call.
            cache.clear();
        }
        // 정적 변수 삭제
        galleryIcon = null;
        listTagIcon = null;
        spamIcon = null;
        cheatIcon = null;
    }
    // 정적 변수
    private static String emptyString = "";
    /**
     * Decoded by their getters on first call, then shared by every caller until clearCache resets
     * them.
     */
    private static Bitmap galleryIcon = null;
    private static Bitmap listTagIcon = null;
    private static Bitmap spamIcon = null;
    private static Bitmap cheatIcon = null;
    /**
     * Loaded by their getters on first call; clearCache does not reset these.
     */
    private static Drawable openIcon = null;
    private static Drawable closeIcon = null;
    private static Drawable arrowIcon = null;
    // 정적 접근자
    /** 갤러리 아이콘 */
    public final static Bitmap getGalleryIcon() {
        // The resource is decoded only while the field is null, that is, on first use or after
        // clearCache.
        if(galleryIcon == null) {
            galleryIcon = BitmapFactory.decodeResource(
                    TApplication.getInstance().getResources(), 
                    R.drawable.write_btn_gallery_d
            );
        }
        return galleryIcon;
    }
    /** 연락처 태그 아이콘 */
    public final static Bitmap getListTagIcon() {
        if(listTagIcon == null) {
            listTagIcon = BitmapFactory.decodeResource(
                    TApplication.getInstance().getResources(), 
                    R.drawable.list_tag_t114
            );
        }
        return listTagIcon;
    }
    /** 스팸 아이콘 */
    final static Bitmap getSpamIcon() {
        if(spamIcon == null) {
            spamIcon = BitmapFactory.decodeResource(
                    TApplication.getInstance().getResources(), 
                    R.drawable.appbar_tag_caution_spam
            );
        }
        return spamIcon;
    }
    /** 사기 아이콘 */
    final static Bitmap getCheatIcon() {
        if(cheatIcon == null) {
            cheatIcon = BitmapFactory.decodeResource(
                    TApplication.getInstance().getResources(), 
                    R.drawable.appbar_tag_caution_cheat
            );
        }
        return cheatIcon;
    }
    /** 앱바 열기 버튼 아이콘 */
    public final static Drawable getOpenIcon() {
        if(openIcon == null) {
            Context context = TApplication.getInstance().getApplicationContext();
            // getDrawable with a Theme argument exists only from API 21, so older releases take
            // the single-argument overload.
            if (AppUtils.isLollipopOrLater()) {
                openIcon = context.getResources().getDrawable(R.drawable.selector_msg_ic_appbar_btn_open, context.getTheme());
            } else {
                openIcon = context.getResources().getDrawable(R.drawable.selector_msg_ic_appbar_btn_open);
            }
        }
        return openIcon;
    }
    public final static Drawable getCloseIcon() {
        if(closeIcon == null) {
            Context context = TApplication.getInstance().getApplicationContext();
            if (AppUtils.isLollipopOrLater()) {
                closeIcon = context.getResources().getDrawable(R.drawable.selector_msg_ic_appbar_btn_close, context.getTheme());
            } else {
                closeIcon = context.getResources().getDrawable(R.drawable.selector_msg_ic_appbar_btn_close);
            }
        }
        return closeIcon;
    }
    public final static Drawable getArrowIcon() {
        if(arrowIcon == null) {
            Context context = TApplication.getInstance().getApplicationContext();
            if (AppUtils.isLollipopOrLater()) {
                arrowIcon = context.getResources().getDrawable(R.drawable.selector_msg_ic_appbar_btn_arrow, context.getTheme());
            } else {
                arrowIcon = context.getResources().getDrawable(R.drawable.selector_msg_ic_appbar_btn_arrow);
            }
        }
        return arrowIcon;
    }
    // 정적 함수
    /**
     * 이미지 캐시에서 사용하는 캐시 키를 생성한다.
     * @param cacheType 캐시종류  
     * @param id 아이디
     * @param value 값
     */
    public final static String buildKey(int cacheType, String id, long value) {
        String result = null;
        // The prefix chosen here is what decodeBitmap tests to pick a decoder. For example,
        // buildKey(1, "42", 7) gives "MI_42_7", which is decoded as a message image. For type 5
        // the id must not contain an underscore, because decodeBitmap recovers it as the second
        // underscore-separated field. Any type outside 1 to 6 throws.
        switch (cacheType) {
            case 1:
                result = "MI_" + id + "_" + value;
                break;
            case 2:
                result = "MV_" + id + "_" + value;
                break;
            case 3:
                result = "PLUS_" + id + "_" + value;
                break;
            case 4:
                result = "CBT_" + id + "_" + value;
                break;
            case 5:
                result = "UPT_" + id + "_" + value;
                break;
            case 6:
                result = "CBP_" + id + "_" + value;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return result;
    }
    /**
     * 이미지 경로를 입력받아서 Bitmap 으로 변환한다.
     * @param path 이미지의 경로, MMS 이미지의 경우에는 DataValue 값 
     * @param key 이미지 캐시의 캐시 키
     * @param onlyFromMemory 캐시에서만 꺼내서 반환할 것인지 여부 
     */
    public final static Bitmap loadBitmap(String path, String key, boolean onlyFromMemory) {
        Bitmap result = null;
        try {
            // A blank path or key returns null without touching the cache.
            if((TextValidator.isBlank(path) == true) || (TextValidator.isBlank(key) == true)) {
            } else {
                // 메모리 캐시
                result = CacheHolder.singleton.getCachedBitmap(key);
                // With onlyFromMemory true, a miss returns null and nothing is decoded;
                // ImageLoader uses this mode on the calling thread. A null decode result is not
                // stored, because cacheBitmap skips null, so a failed image is tried again on the
                // next call.
                if((result == null) && (onlyFromMemory == false)) {
                    // 비트맵 불러오기
                    result = decodeBitmap(path, key);
                    // 비트맵 캐싱
                    CacheHolder.singleton.cacheBitmap(key, result);
                }
            }
        } catch(Exception error) {
            // Any exception during lookup or decode gives null instead of propagating.
            result = null;
        }
        return result;
    }
    /**
     * 이미지 경로를 입력받아서 Bitmap 으로 변환한다.
     * @param path 이미지의 경로, MMS 이미지의 경우에는 DataValue 값 
     * @param key 이미지 캐시의 캐시 키 
     */
    private final static Bitmap decodeBitmap(String path, String key) {
        Bitmap result = null;
        if((TextValidator.isBlank(path) == true) || (TextValidator.isBlank(key) == true)) {
        } else {
            try {
                // 캐시 키의 접두어로 이미지 종류를 구분한다.
                if(key.startsWith("MI_") == true) {
                    result = decodeWithRetry(path);
                } else if(key.startsWith("MV_") == true) {
                    result = extractVideoFrame(path);
                } else if(key.startsWith("PLUS_") == true) {
                    result = decodeLocalImage(path);
                } else if(key.startsWith("CBT_") == true) {
                    // 배경화면 썸네일
                    BackgroundCache.getInstance();
                    // true asks loadImage for the thumbnail, while the CBP_ branch passes false
                    // for the full image.
                    result = BackgroundCache.loadImage(path, true);
                } else if(key.startsWith("CBP_") == true) {
                    // 배경화면 원본
                    BackgroundCache.getInstance();
                    result = BackgroundCache.loadImage(path, false);
                } else if(key.startsWith("UPT_") == true) {
                    // URL Preview 썸네일
                    UrlPreviewManager.getInstance();
                    // For "UPT_abc_5", split gives "UPT", "abc" and "5", so split[1] is the id
                    // passed along with the path.
                    String[] split = key.split("_");
                    result = UrlPreviewManager.loadPreviewImage(split[1], path);
                }

            } catch(Exception error) {
            } catch(Error error) {
            }
        }
        return result;
    }
    /**
     * 이미지 MMS 비트맵 이미지를 생성한다.
     * @param path MMS 파일의 경로
     */
    private final static Bitmap decodeWithRetry(String path) {
        Bitmap result = null;

        // There are at most three attempts. Each OutOfMemoryError quadruples the sample size, so
        // the attempts use 1, 4 and 16. A null result without an error also uses up an attempt and
        // is retried at the same size.
        int sampleSize = 1;
        // 디코딩 결과가 없으면 3번까지 다시 시도한다.
        int remainCount = 3;
        while((remainCount > 0) && (result == null)) {
            try {
                result = decodeMmsImage(path, sampleSize);
                remainCount--;
            } catch (OutOfMemoryError oom) {
                remainCount--;
                // Sample Size 를 4배씩 키운다.
                sampleSize *= 4;
                // 메모리 확보를 위해 이미지 캐시를 비운다.
                BitmapCache singleton = CacheHolder.singleton;
                // The whole shared map is emptied under lock to free memory, so every other cached
                // image must be decoded again later.
                synchronized(singleton.lock) {
                    singleton.cache.clear();
                }
                // 가비지 컬렉션 유도
                try{
                    // The 100 ms pause gives the requested collection time to run; any exception
                    // from the sleep is ignored.
                    System.gc();
                    Thread.sleep(100);
                }catch(Exception e) {}
            }
        }
        
        return result;
    }
    /**
     * 이미지 MMS 비트맵 이미지를 생성한다.
     * @param path MMS 파일의 경로
     * @param sampleSize InSampleSize 매개변수 값
     */
    private final static Bitmap decodeMmsImage(String path,int sampleSize) {
        Bitmap result = null;
        // path is parsed as a Uri and opened twice through MmsQueryHelper: once to read the bounds
        // and once to read the pixels.
        Uri uri = Uri.parse(path);
        InputStream stream = null;

        try {
            // 임시 스트림 생성
            stream = MmsQueryHelper.openInputStream(uri);
            // 비트맵 정보만 읽기
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            // 말풍선 크기에 맞게 샘플 크기 조정
            int optimalWidth = (int)TApplication.getInstance().getResources().getDimension(R.dimen.bubble_mms_content_width);
            int optimalHeight = (int)TApplication.getInstance().getResources().getDimension(R.dimen.bubble_mms_content_height);
            // Worked example with a 600 by 400 bubble: an image 250 pixels wide is under 300, so
            // the target becomes 300 by 200. If its height is 260, that exceeds 200, and the
            // sample size becomes at least 2.
            if (options.outWidth < optimalWidth / 2) {
                optimalWidth = optimalWidth / 2;
                optimalHeight = optimalHeight / 2;
            }
            if (options.outWidth > optimalWidth) {
                sampleSize = Math.max(sampleSize, 2);
            }else if (options.outHeight > optimalHeight) {
                    sampleSize = Math.max(sampleSize, 2);
            }
            // 픽셀 수 기준으로 다운샘플링
            int squareSize = 512 * 1024;
            // The largest of the retry size passed in, the bubble rule and calculateInSampleSize
            // for a 512*1024 pixel limit wins, so a retry never decodes at a finer size than it
            // asked for.
            sampleSize = Math.max(sampleSize, BitmapLoader.calculateInSampleSize(options, squareSize));
            
            // 크기를 읽은 스트림은 닫는다.
            if(stream != null) {
                try {
                    // The bounds pass consumed this stream, so it is closed and a new one is
                    // opened for the pixel decode.
                    stream.close();
                } catch(IOException closeError) {
                }
            }
            // 이미지 읽기 시작
            stream = MmsQueryHelper.openInputStream(uri);
            // 비트맵 이미지
            options.inJustDecodeBounds = false;
            options.inDither = true;
            options.inSampleSize = sampleSize;
            result = BitmapFactory.decodeStream(stream, null, options);
            // 해제 처리
            if(stream != null) {
                stream.close();
                // Setting stream to null stops the finally block from closing it a second time.
                stream = null;
            }
        } catch(Exception error) {
            // 오류가 나면 스트림을 닫고 현재 결과를 반환한다.
            if(stream != null) {
                try {
                    stream.close();
                } catch(IOException error2) {
                }
            }
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                } catch(IOException error2) {
                }
            }
        }
        return result;
    }
    /**
     * 비디오 썸네일 생성한다.
     * 
     * @param path 비디오 파일의 경로
     */
    private final static Bitmap extractVideoFrame(String path) {
        Bitmap result = null;
        Uri uri = Uri.parse(path);
        // 비디오 정보 만들기
        MediaMetadataRetriever instance = new MediaMetadataRetriever();
        try {
            instance.setDataSource(TApplication.getInstance(), uri);
            // getFrameAtTime with no argument returns a representative frame chosen by the
            // platform. The finally block releases the retriever whether or not this succeeds.
            result = instance.getFrameAtTime();
        } catch(Exception error) {
            result = null;
        } catch(OutOfMemoryError error) {
            result = null;
        } finally {
            try {
                instance.release();
            } catch (Exception error) {
            }
        }
        return result;
    }
    /**
     * 이미지가 로컬에 없으면 작업 폴더에 저장한 후에,
     * 이미지를 불러들여서 SampleSize를 적용하여 반환한다.
     */
    private final static Bitmap decodeLocalImage(String path) { 
        Bitmap result = null;
        if(TextValidator.isBlank(path) == true) {
        } else {
            try {
                // The file name is the text after the last slash, so "x/y/a.png" gives "a.png". It
                // is looked up in the cache directory and downloaded there only if missing, so
                // later calls reuse the local copy.
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                // Create a workspace directory
                String workspace = StoragePaths2.CACHE_DIR;
                FileUtils.ensureDirectory(workspace);
                // 파일이 없으면 내려받는다
                String filepath = workspace + fileName;
                if(!FileUtils.exists(filepath)) {
                    FileSaver.downloadFile(path, workspace, fileName);
                }
                // 비트맵 추출 
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filepath, options);
                int squareSize = 512 * 1024;
                // Only the pixel-count limit sets the sample size here; there is no bubble-size
                // rule.
                options.inSampleSize = BitmapLoader.calculateInSampleSize(options, squareSize);
                // 이미지 디코딩
                options.inJustDecodeBounds = false;
                options.inDither = true;
                result = BitmapFactory.decodeFile(filepath, options);
            } catch(Exception error) {
            } catch(OutOfMemoryError error) {
            }
        }
        return result;
    }
    /**
     * 연락처의 상태(사기, 스팸, 태그)에 맞는 태그 아이콘을 반환한다.
     */
    public final static Bitmap getContactImage(MessageContactsDataModel model) {
        Bitmap result = null;
        // Only models without a contact id get an icon. The checks run in priority order: cheat,
        // then spam, then company info or a known address name, and the last two share the tag
        // icon. Anything else returns null.
        if((model != null) && (model.hasContactId() == false)) {
            String address = model.getAddress();
            if((BlockListManager.getInstance().isCheat(address, true)) == true) {
                result = BitmapCache.getCheatIcon();        // 사기
            } else if((BlockListManager.getInstance().isSpam(address, true)) == true) {
                result = BitmapCache.getSpamIcon();         // 스팸
            } else if(model.hasCompanyInfo() == true) {
                result = BitmapCache.getListTagIcon(); 
            }else if(ContactsCache.getInstance().hasAddressName(address) == true ) {
                result = BitmapCache.getListTagIcon();
            }
        }
        return result;
    }
    /**
     * 캐시된 키의 이미지를 삭제한다.
     */
    public final static void evictCached(String key) {
        // Removes one entry. A blank or absent key does nothing.
        CacheHolder.singleton.clearCachedBitmap(key);
    }
    /**
     * 캐시된 키의 이미지를 얻는다.
     */
    private final Bitmap getCachedBitmap(String key) {
        Bitmap result = null;
        if(TextValidator.isBlank(key) == false) {
            synchronized(lock) {
                // A key whose SoftReference the collector has cleared stays in the map and yields
                // null, which loadBitmap treats as a miss.
                if(cache.containsKey(key) == true) {
                    SoftReference value = (SoftReference)cache.get(key);
                    result = (Bitmap)value.get();
                }
            }
        }
        return result;
    }
    /**
     * 캐시된 이미지를 삭제한다.
     */
    private final void clearCachedBitmap(String key) {
        if(TextValidator.isBlank(key) == false) {
            synchronized(lock) {
                if(cache.containsKey(key) == true) {
                    cache.remove(key);
                }
            }
        }
    }
    /**
     * 캐시된 이미지를 등록한다.
     */
    private final void cacheBitmap(String key, Bitmap bitmap) {
        if((TextValidator.isBlank(key) == false) && (bitmap != null)) {
            synchronized(lock) {
                // Any existing entry for the key is replaced.
                cache.put(key, new SoftReference(bitmap));
            }
        }
    }
}
