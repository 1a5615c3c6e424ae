/*
 * Drives the QA URL preview screen from start to finish. A page entry is put on ServiceServer and
 * a two-row CSV is written into the activity's URL folder. Then three buttons are clicked in
 * order: load, evaluate and save. Each click is followed by AppLauncher.settle before the status
 * text or the file is read. The test asserts the load count, the success and failure tally, the
 * saved CSV's contents and the toast naming the result folder.
 */
package com.skt.prod.tmessage.activities.development;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The URL preview test reads the URLs of the CSV files, judges each by its preview and saves the result file. */
@RunWith(RobolectricTestRunner.class)
public class TDevQAUrlPreviewTestActivityTest {

    @Test
    public void judgesTheUrlsAndSavesTheResultFile() throws Exception {
        standin.ServiceServer.put("pages", "{URL: 'http://shop.example/a', TITLE: '상점', META: {'og:title': '상점 A', description: '좋은 상점'}}");
        AppLauncher.prepareHost();
        AppLauncher.allowPermissions();
        File urls = new File(TDevQAUrlPreviewTestActivity.urlDir);
        urls.mkdirs();
        // Each row is a URL followed by a second column. Both rows are read, which is why the load
        // message reports 2.
        Files.write(new File(urls, "urls.csv").toPath(), "http://shop.example/a,shop\nhttp://nothing.example/b,none\n".getBytes(StandardCharsets.UTF_8));
        TDevQAUrlPreviewTestActivity activity = Robolectric.buildActivity(TDevQAUrlPreviewTestActivity.class).setup().get();
        TextView result = activity.findViewById(R.id.sever_result);

        activity.findViewById(R.id.get_data_load_btn).performClick();
        AppLauncher.settle();
        assertEquals("URL 샘플 load 2개 완료", result.getText().toString());
        activity.findViewById(R.id.do_url_eval_btn).performClick();
        AppLauncher.settle();
        assertEquals("URL 미리보기 성공: 1건, 실패: 1건", result.getText().toString());

        // the result folder does not exist yet: saving makes it
        activity.findViewById(R.id.do_save_btn).performClick();
        AppLauncher.settle();
        File saved = new File(TDevQAUrlPreviewTestActivity.urlResultDir, "url_preview_result.csv");
        // The saved file holds a header line, then one row per URL in CSV order: yes for the URL
        // with a preview, no for the other.
        assertEquals("url, preview\nhttp://shop.example/a, yes\nhttp://nothing.example/b, no",
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals(TDevQAUrlPreviewTestActivity.urlResultDir + "에 저장완료", ShadowToast.getTextOfLatestToast());
    }
}
