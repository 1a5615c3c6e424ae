/*
 * Drives a URL preview test screen. onCreate binds the load, evaluate and save buttons, the
 * progress views, and a result list that shows resultItems through PatternCheckAdapter. It also
 * binds a preview panel, which its own close button or Back can hide. Three raw lists hold pending
 * URLs, results and loaded items, and they are package-visible for the listener classes built with
 * this activity. loadPreviewData is the static fetch step: it gets preview data through
 * ContactUpdater and then tries to load its image through UrlPreviewManager.
 */
package com.skt.prod.tmessage.activities.development;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.ContactUpdater;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.business.UrlPreviewManager;
import com.skt.prod.tmessage.database.model.TUrlPreviewDataModel;
import com.skt.prod.tmessage.storage.StoragePaths2;

import java.util.ArrayList;

public class TDevQAUrlPreviewTestActivity extends BaseActivity {

    private final static String tag = "";


    /**
     * The result folder sits inside the URL folder, one level down.
     */
    static final String urlDir = StoragePaths2.ROOT + "/url/";
    static final String urlResultDir = StoragePaths2.ROOT + "/url/result/";



    private Button loadDataButton;
    private Button evalButton;
    private Button saveButton;


    TextView serverResult;


    private ListView resultList;
    PatternCheckAdapter resultAdapter;


    ProgressBar progressBar;
    TextView loadDescription;


    ProgressDialog progressDialog3;


    /**
     * These raw ArrayLists are final, so listeners holding the activity always see the same
     * instances.
     */
    final ArrayList pendingUrls = new ArrayList();
    final ArrayList resultItems = new ArrayList();
    final ArrayList loadedItems = new ArrayList();



    View previewFrame;

    ImageView previewImage;
    private Button previewCloseButton;
    TextView previewContent;


    @Override
    public final void setupActionBar(ViewGroup actionBarGroup) {
        super.setupActionBar(actionBarGroup);

        actionBar.setTitle("URL 미리보기 테스트");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_qa_url_preview);

        loadDataButton = (Button) findViewById(R.id.get_data_load_btn);
        evalButton = (Button) findViewById(R.id.do_url_eval_btn);
        saveButton = (Button) findViewById(R.id.do_save_btn);

        serverResult = (TextView) findViewById(R.id.sever_result);


        progressBar = (ProgressBar) findViewById(R.id.progress_load);
        loadDescription = (TextView) findViewById(R.id.load_dsc);


        previewFrame = findViewById(R.id.preview_frame);

        previewImage = (ImageView) findViewById(R.id.preview_image);
        previewCloseButton = (Button) findViewById(R.id.preview_close);
        previewContent = (TextView) findViewById(R.id.preview_content);


        resultList = (ListView) findViewById(R.id.result_list);

        // The adapter is given resultItems itself, so the result list shows what that list holds.
        resultAdapter = new PatternCheckAdapter(this, getBaseContext(), resultItems);
        resultList.setAdapter(resultAdapter);


        // Load, evaluate and save map to the Load, Sync and Judge listener classes respectively.
        loadDataButton.setOnClickListener(new PatternLoadClickListener(this));
        evalButton.setOnClickListener(new PatternSyncClickListener(this));
        saveButton.setOnClickListener(new JudgeClickListener(this));

        previewCloseButton.setOnClickListener(new HidePanelClickListener(this));

        // Taps on result rows go to CsvItemClickListener, which can open the preview panel fields
        // above.
        resultList.setOnItemClickListener(new CsvItemClickListener(this));

        // This prompt stays in place until a listener replaces it.
        serverResult.setText("URL CSV를 로드 하세요 ");

    }
    
    /**
     * Fetches preview data for one URL and returns null when anything throws. That includes
     * fetchUrlPreview returning null, because reading imageUrl then throws. When an image URL is set
     * but the image cannot be loaded, imageUrl is blanked so the model no longer names that image.
     */
    public static TUrlPreviewDataModel loadPreviewData(final String urlString) {
        
        // The model stays null until the fetch returns.
        TUrlPreviewDataModel dataModel = null;
        
        try {
            dataModel = ContactUpdater.fetchUrlPreview(urlString);
            
            if (TextValidator.isNotEmpty(dataModel.imageUrl)) {
                UrlPreviewManager.getInstance();
                // The image is requested under the model's id in string form. For example, id 42
                // is passed as "42".
                if (UrlPreviewManager.loadPreviewImage(String.valueOf(dataModel.id), dataModel.imageUrl) == null) {
                    dataModel.imageUrl = "";
                }
            }
        }
        catch (Exception e) {
            // Any exception, whether from the fetch, the field read or the image load, gives null,
            // so callers must handle a null model.
            return null;
        }
        
        return dataModel;
    }

    @Override
    public void onBackPressed() {
        // Same Back rule as the exchange-rate screen: a visible preview frame is hidden first, and
        // only the next press leaves.
        if (previewFrame != null && previewFrame.getVisibility() == View.VISIBLE) {
            previewFrame.setVisibility(View.GONE);
            return;
        }

        super.onBackPressed();
    }


}
