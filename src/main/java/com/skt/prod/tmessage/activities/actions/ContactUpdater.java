/*
 * Builds and stores link previews. fetchUrlPreview downloads a page with jsoup and follows at most
 * one meta-refresh redirect. It reads the title, image, description and site name from Open Graph
 * tags, with fallbacks, and saves a non-empty preview through UrlPreviewManager to obtain its id.
 * ensurePreview reuses a stored preview id or fetches a new preview and its image.
 * setUrlPreviewState turns network state, the preview preference, block status and the preview
 * outcome into a state code in ContentValues. fetchUrlPreview is synchronized on the class, so
 * only one fetch runs at a time.
 */
package com.skt.prod.tmessage.activities.actions;

import android.content.ContentValues;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.UrlPreviewManager;
import com.skt.prod.tmessage.database.model.TUrlPreviewDataModel;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * URL预览工具
 */
public final class ContactUpdater {

    /**
     * Used to clear a preview's image URL when its image cannot be loaded.
     */
    private static String emptyString;
    // Init
    static {
        emptyString = "";
    }

    /**
     * 获取URL预览
     */
    public static synchronized TUrlPreviewDataModel fetchUrlPreview(String urlStr) throws IOException {
        TUrlPreviewDataModel preview = new TUrlPreviewDataModel(urlStr);

        String httpUrl;
        if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
            httpUrl = urlStr;
        } else {
            httpUrl = "http://" + urlStr;
        }

        // Uses a 12-second timeout and follows HTTP redirects. A connection failure surfaces as
        // IOException from execute and propagates to the caller.
        Connection.Response resp = Jsoup.connect(httpUrl)
                .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; Trident/7.0; " +
                        "TCO_20160327130347; rv:11.0) like Gecko")
                .timeout(12 * 1000)
                .followRedirects(true)
                .execute();

        if (resp == null) {
            throw new UnknownError("urlStr : " + httpUrl);
        }

        // Any parse failure, including OutOfMemoryError, leaves doc null. The preview is then
        // returned with only its constructor data and is not saved.
        Document doc = null;
        try {
            doc = resp.parse();
        } catch (OutOfMemoryError e) {
            doc = null;
        } catch (Exception e) {
            doc = null;
        }

        if (doc != null) {
            // 重定向处理
            Elements redirect = doc.select("meta[http-equiv=refresh]");
            if (hasElements(redirect)) {
                String content = redirect.attr("content");
                if (content != null) {
                    String[] urls = content.split("=", 2);
                    if (urls.length > 1) {
                        String temp = urls[1];

                        String redirectUrl;
                        if (temp.startsWith("http://") || temp.startsWith("https://")) {
                            redirectUrl = urls[1];
                        } else {
                            redirectUrl = httpUrl + "/" + urls[1];
                        }

                        // The redirected page replaces doc without a further refresh check, so
                        // only one level is followed. A failure here throws IOException out of the
                        // method.
                        doc = Jsoup.connect(redirectUrl)
                                .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; Trident/7.0; " +
                                        "TCO_20160327130347; rv:11.0) like Gecko")
                                .timeout(12 * 1000)
                                .followRedirects(true)
                                .get();
                    }
                }
            }

            // 标题
            Elements title = doc.select(String.format("meta[property=og:%s]", "title"));
            // Elements.attr returns the value from the first matched element that has the
            // attribute. The page title is used when there is no og:title.
            if (hasElements(title)) {
                preview.title = title.attr("content");
            } else {
                preview.title = doc.title();
            }

            // 图片
            Elements image = doc.select(String.format("meta[property=og:%s]", "image"));
            if (hasElements(image)) {
                String imgsrc = image.attr("content");

                if (imgsrc.startsWith("/")) {
                    Elements imgUrl = doc.select(String.format("meta[property=og:%s]", "url"));
                    if (hasElements(imgUrl)) {
                        imgsrc = imgUrl.attr("content") + imgsrc;
                    }
                }

                preview.imageUrl = imgsrc;
            } else {
                // Fallback order: the src of an itemprop image element, then an itemprop meta
                // content appended directly to httpUrl.
                Elements imageBySrc = doc.select("img[itemprop=image]");
                if (hasElements(imageBySrc)) {
                    preview.imageUrl = imageBySrc.attr("src");
                } else {
                    Elements imageByContent = doc.select("meta[itemprop=image]");
                    if (hasElements(imageByContent)) {
                        preview.imageUrl = httpUrl + imageByContent.attr("content");
                    }
                }
            }

            // 描述
            Elements meta = doc.select(String.format("meta[property=og:%s]", "description"));
            if (hasElements(meta)) {
                preview.description = meta.attr("content");
            } else {
                meta = doc.select(String.format("meta[name=%s]", "description"));
                if (hasElements(meta)) {
                    preview.description = meta.attr("content");
                }
            }

            // 网站名称
            Elements siteName = doc.select(String.format("meta[property=og:%s]", "site_name"));
            if (hasElements(siteName)) {
                preview.siteName = siteName.attr("content");
            } else {
                // This selector matches elements whose tag name is site_name, not a meta
                // attribute.
                siteName = doc.select("site_name");
                if (hasElements(siteName)) {
                    preview.siteName = siteName.attr("content");
                }
            }

            // Only previews with some content are stored. When savePreview returns -1, the id is
            // looked up by URL instead.
            if (!preview.isPreviewEmpty()) {
                long pId = UrlPreviewManager.getInstance().savePreview(preview);

                if (pId == -1) {
                    pId = UrlPreviewManager.getInstance().getPreviewId(preview.url);
                }

                preview.id = pId;
            }
        }

        return preview;
    }

    /**
     * 检查URL预览状态
     */
    private static boolean ensurePreview(String url) {
        // 获取数据库URL预览ID
        long urlId = UrlPreviewManager.getInstance().getPreviewId(url);
        // A stored id greater than zero counts as an existing preview, so no network fetch is
        // made.
        if (urlId > 0) {
            LogFileManager.closeLogs();
            return true;
        }

        try {
            TUrlPreviewDataModel preview = fetchUrlPreview(url);

            if (TextValidator.isNotEmpty(preview.imageUrl)) {
                // The preview image is loaded under the preview id as its name. A null result
                // clears imageUrl, so emptiness is then judged on the remaining fields.
                Object fileName = UrlPreviewManager.getInstance().loadPreviewImage(
                        String.valueOf(preview.id), preview.imageUrl);

                if (fileName == null) {
                    preview.imageUrl = emptyString;
                }
            }

            return !preview.isPreviewEmpty();
        } catch (Exception e) {
            // Any exception, including IOException from fetchUrlPreview, reports that no preview
            // is available.
            return false;
        }
    }

    /**
     * 判断是否有元素
     */
    private static boolean hasElements(Elements elements) {
        return elements != null && elements.size() > 0;
    }

    /**
     * 设置URL预览下载状态
     */
    public static void setUrlPreviewState(ContentValues cv, String address, String message) {
        // Block status is read before the other checks, but it only matters once the network and
        // preference checks pass.
        boolean isBlocked = BlockListManager.getInstance().isBlocked(address, true);

        // State codes in order of precedence: 0 when the network is off or previews are disabled,
        // 3 for a blocked sender (no fetch is made), 2 when a preview is available, and 1
        // otherwise. The whole message text is passed to ensurePreview as the URL.
        if (!NetworkHelper.isNetworkAvailable()
                || !AppPreferences.getInstance().isUrlPreviewEnabled()) {
            cv.put("url_preview_state", 0);
        } else if (isBlocked) {
            cv.put("url_preview_state", 3);
        } else if (ensurePreview(message)) {
            cv.put("url_preview_state", 2);
        } else {
            cv.put("url_preview_state", 1);
        }
    }

}
