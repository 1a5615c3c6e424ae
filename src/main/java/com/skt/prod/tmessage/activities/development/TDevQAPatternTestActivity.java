/*
 * Runs a QA check of message classification. Buttons and a write-to-database checkbox are wired in
 * onCreate. checkClassification feeds a record's body and address through SmsParser and compares
 * the derived category with the record's expected one. Only the failures list feeds the visible
 * list. Tapping a record opens a detail dialog with a reclassify action, and insertSmsMessage can
 * write a test message into the SMS inbox provider. The running flag, the dialogs and both lists
 * are package-visible for the listener classes that receive this activity.
 */
package com.skt.prod.tmessage.activities.development;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.ThreadIdHelper;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.cache2.SmsParser;
import com.skt.prod.tmessage.cache2.SpamCache;
import com.skt.prod.tmessage.model.CompanyModel;
import com.skt.prod.tmessage.storage.StoragePaths2;

import java.util.ArrayList;

public class TDevQAPatternTestActivity extends BaseActivity {

    /**
     * This is static so the static helpers below can log with it.
     */
    static String tag = "";



    private Button loadDataButton;
    private Button addressButton;
    private Button parsingButton;


    TextView serverResult;


    private ListView failList;

    PatternItemAdapter failAdapter;


    ProgressBar progressBar;
    TextView loadDescription;
    ProgressDialog progressDialog2;


    final ArrayList<SampleRecord> failures = new ArrayList<SampleRecord>();
    final ArrayList<SampleRecord> successes = new ArrayList<SampleRecord>();


    /**
     * Starts as false. This class never changes it; it is shared with the listener classes.
     */
    boolean running = false;


    BaseDialog confirmDialog = null;


    private CheckBox dbInsertCheckBox;

    /**
     * The path joins StoragePaths2.ROOT and the file name with no separator, unlike the folder
     * constants in the exchange-rate and URL screens.
     */
    final String csvPath = StoragePaths2.ROOT + "qa_pattern_phone_numbers.csv";


    /**
     * Returns null when the address or body is empty or no thread id can be found. Otherwise it
     * returns the Uri of the inserted inbox row.
     */
    static Uri insertSmsMessage(String address, String body, long date) {
        Uri uri = null;

        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(body)) {
            Log.e(tag, "insertSmsMessage(), Input address or message body is empty");
            return uri;
        }

        // A negative thread id means no thread could be resolved for the address, so nothing is
        // inserted.
        long threadId = ThreadIdHelper.getThreadId(address);
        if (threadId < 0L) {
            Log.e(tag, "insertSmsMessage(), Failed to get thread id");
            return uri;
        }

        ContentValues values = new ContentValues();
        values.put("thread_id", Long.valueOf(threadId));
        values.put("address", address);
        values.put("body", body);
        // A negative date stands for now. For example, date -1 is stored as
        // System.currentTimeMillis(), while any value of 0 or more is kept as given.
        values.put("date", Long.valueOf(date < 0L ? System.currentTimeMillis() : date));
        uri = MmsQueryHelper.insert(Uri.parse("content://sms/inbox"), values);

        return uri;
    }

    /**
     * The detail text is the record's toString. When the address is non-empty and SpamCache has
     * info for it, that info is appended after a blank line. The dialog is stored in
     * confirmDialog, and its OK button triggers reclassification of this same record.
     */
    static void showItemDetail(TDevQAPatternTestActivity activity, SampleRecord item) {
        StringBuilder builder = new StringBuilder();
        builder.append(item.toString());

        String address = item.address;
        if (TextValidator.isNotEmpty(address)) {
            CompanyModel addressInfo = SpamCache.getInstance().getInfo(address, false);
            if (addressInfo != null) {
                builder.append("\n");
                builder.append("\nAddressInfo=");
                builder.append(addressInfo.toString());
            }
        }

        activity.confirmDialog = new BaseDialog(R.layout.dialog_confirm_dev, activity, "확인합시다", builder.toString(), "");
        activity.confirmDialog.setOkText("재분류");
        activity.confirmDialog.setCancelText(R.string.cancel);
        activity.confirmDialog.listener = new ReclassifyClickListener(activity, item);
        activity.confirmDialog.show();
    }

    /**
     * Copies the record's detail text to the clipboard.
     */
    static void saveDetailToClipboard(SampleRecord item) {
        ((android.content.ClipboardManager) item.activity.getSystemService(CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText("detail", item.toString()));
    }

    /**
     * Builds a ContentValues like an incoming SMS, with a fixed msg_id of 1111 and the current
     * time, and runs the parser on it. It stores the derived category in item.result and returns
     * true only when it equals item.category.
     */
    static boolean checkClassification(SampleRecord item) {
        ContentValues values = new ContentValues();
        values.put("msg_id", Integer.valueOf(1111));
        values.put("date", Long.valueOf(System.currentTimeMillis()));
        values.put("body", item.body);
        if (item.address.equals("null")) {
            values.put("address", "01012345678");
        } else {
            values.put("address", item.address);
        }

        // The outcome is read back from the same values object, so the parser reports its match
        // through keys it adds there.
        SmsParser.getInstance().parseMessage(-1L, values, true, true);

        int matchingType;
        if (values.containsKey("matching_type")) {
            matchingType = values.getAsInteger("matching_type");
        } else {
            matchingType = 0;
        }

        // the category is the hundreds part of matching_type, -1 when nothing matched
        item.result = matchingType == 0 ? -1 : matchingType / 100;
        // Worked examples: matching_type 305 gives result 3, which passes when category is 3. A
        // missing key gives 0 and result -1, so only a record expecting -1 passes then.
        return item.category == item.result;
    }

    @Override
    public final void setupActionBar(ViewGroup actionBarGroup) {
        super.setupActionBar(actionBarGroup);

        actionBar.setTitle("QA 메시지분류 기능점검");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_qa_pattern);

        // QA전화번호 엑셀 데이터 로드
        loadDataButton = (Button) findViewById(R.id.get_data_load_btn);
        addressButton = (Button) findViewById(R.id.do_address_btn);
        parsingButton = (Button) findViewById(R.id.do_parsing_btn);

        serverResult = (TextView) findViewById(R.id.sever_result);


        progressBar = (ProgressBar) findViewById(R.id.progress_load);
        loadDescription = (TextView) findViewById(R.id.load_dsc);

        dbInsertCheckBox = (CheckBox) findViewById(R.id.check_db_insert);

        // The checkbox state reaches other code only through this listener, and no field here
        // records it.
        dbInsertCheckBox.setOnCheckedChangeListener(new WriteFlagCheckListener(this));

        failList = (ListView) findViewById(R.id.fail_list);

        // The adapter gets the failures list instance itself, so the screen shows whatever that
        // list holds.
        failAdapter = new PatternItemAdapter(this, this, failures);

        failList.setAdapter(failAdapter);

        // Load, address and parsing buttons map to the Check, Send and Reset listener classes
        // respectively.
        loadDataButton.setOnClickListener(new StartPatternCheckClickListener(this));
        addressButton.setOnClickListener(new StartPatternSendClickListener(this));
        parsingButton.setOnClickListener(new StartPatternResetClickListener(this));

        // Item taps go through ShowItemDetailListener, which has access to this activity.
        failList.setOnItemClickListener(new ShowItemDetailListener(this));

    }

}
