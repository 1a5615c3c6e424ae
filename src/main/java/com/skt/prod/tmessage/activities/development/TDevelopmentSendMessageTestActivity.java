/*
 * Runs a developer screen that sends test messages over and over through one MessageCreator.
 * onCreate binds the views, creates the MessageCreator and starts a background HandlerThread whose
 * handler gets message 1 from startSending. sendMessage reads the recipients field again on every
 * call and adds the running count to the body. Attachments picked under request code 1001 are
 * loaded by AttachmentLoadTask. stopSending removes pending message 1 from the send handler and
 * sendRunnable from the application's main handler before it turns the controls back on.
 */
package com.skt.prod.tmessage.activities.development;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.exception.UnsupportedContentException;
import com.skt.prod.oma.mms.helper.Attachment;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.messagecreator.MessageCreator;

import java.util.ArrayList;
import java.util.Collections;

public class TDevelopmentSendMessageTestActivity extends TBaseFragmentActivity {

    private static String tag = "";

    MessageCreator mmsSender;

    ArrayList recipientList = new ArrayList();

    private HandlerThread sendThread;
    Handler sendHandler;

    Button startButton;
    Button stopButton;
    Button addAttachmentButton;
    Button removeAttachmentButton;
    LinearLayout attachmentContainer;

    TextView sendInfoView;

    private EditText recipientsInput;
    EditText messageBodyInput;

    TextView remainTimeView;
    EditText remainTimeInput;
    long remainTime = 0;
    long startTime = 0;

    /**
     * Set to true only once startSending passes every check, and set back to false in stopSending.
     */
    boolean sending = false;

    ArrayList attachments = new ArrayList();

    /**
     * Added to the end of each body. stopSending does not reset it, so a second run in the same
     * activity keeps counting from where the last run stopped.
     */
    int sentCount = 0;

    Runnable sendRunnable = new SendCountdownRunnable(this);

    // Validates the input and starts the repeated send loop
    static void startSending(TDevelopmentSendMessageTestActivity activity) {
        // Recipients are checked first. An empty field shows a message and also calls stopSending,
        // which puts the buttons back in their idle state.
        if (TextValidator.isEmpty(activity.parseRecipients())) {
            activity.showToast("\uc218\uc2e0\uc778\uc774 \uc785\ub825\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4.");
            activity.stopSending();
        } else {
            // The interval field is parsed on every start. A value below 10, such as 9, shows a
            // message and leaves the buttons as they are, without calling stopSending.
            activity.remainTime = TextValidator.toLongOrZero(activity.remainTimeInput.getText().toString());

            if (activity.remainTime < 10L) {
                activity.showToast("10 \ucd08 \uc774\uc0c1\uc73c\ub85c \uc785\ub825\ud574\uc8fc\uc138\uc694");
            } else if (TextValidator.isEmpty(activity.messageBodyInput.getText().toString())
                    && activity.mmsSender.getAttachmentCount() == 0) {
                // This branch runs when the body is empty and the MessageCreator holds no
                // attachment. A body alone, or one attachment alone, is enough to go on.
                activity.showToast("\uba54\uc2dc\uc9c0\uac00 \ube44\uc5c8\uc2b5\ub2c8\ub2e4");
            } else {
                // Only message 1 is sent to the send thread's handler, and stopSending removes
                // that same what value, so the two must change together.
                activity.sendHandler.sendEmptyMessage(1);
                activity.startButton.setEnabled(false);
                activity.stopButton.setEnabled(true);
                activity.addAttachmentButton.setEnabled(false);
                activity.removeAttachmentButton.setEnabled(false);
                activity.sending = true;
            }
        }
    }

    // Sends one message; the body is suffixed with the running send count
    static void sendMessage(TDevelopmentSendMessageTestActivity activity) {
        // Recipients are parsed again for every send, so edits to the field during a run apply to
        // the next message, and an empty field stops the run.
        ArrayList recipients = activity.parseRecipients();

        if (TextValidator.isEmpty(recipients)) {
            activity.showToast("\uc218\uc2e0\uc778\uc774 \uc785\ub825\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4.");
            activity.stopSending();
        } else {
            // For body "hi" and sentCount 3 this builds "hi_3". An empty body still gets the
            // suffix and becomes "_3".
            String body = activity.messageBodyInput.getText().toString() + "_" + activity.sentCount;

            // Every stored attachment is added to the shared MessageCreator on each send. One that
            // throws UnsupportedContentException is skipped and the rest are still added.
            for (Attachment attachment : (ArrayList<Attachment>) activity.attachments) {
                try {
                    activity.mmsSender.addAttachment(attachment);
                } catch (UnsupportedContentException e) {
                }
            }

            activity.mmsSender.sendSms(recipients, body);
            // The count goes up only after sendSms() returns, so the next body carries the next
            // number.
            activity.sentCount++;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_send_message_test);

        // One MessageCreator serves the whole activity. startSending checks its attachment count,
        // and sendMessage adds attachments to it and sends through it.
        mmsSender = new MessageCreator();
        mmsSender.deleteTask = new SendMessageCallback(this);

        // Controls
        startButton = (Button) findViewById(R.id.button_start);
        stopButton = (Button) findViewById(R.id.button_stop);
        addAttachmentButton = (Button) findViewById(R.id.button_add_attachment);
        removeAttachmentButton = (Button) findViewById(R.id.button_remove_attachment);

        startButton.setOnClickListener(new SendMessageClickListener(this));
        stopButton.setOnClickListener(new SendMessageStartClickListener(this));
        // Stop starts out disabled. startSending and stopSending switch start, stop and both
        // attachment buttons together.
        stopButton.setEnabled(false);
        addAttachmentButton.setOnClickListener(new AttachClickListener(this));
        removeAttachmentButton.setOnClickListener(new ClearAttachClickListener(this));

        // Containers
        attachmentContainer = (LinearLayout) findViewById(R.id.attachment_container);

        // Binding Controls
        sendInfoView = (TextView) findViewById(R.id.send_test_info);
        sendInfoView.setVerticalScrollBarEnabled(true);
        // ScrollingMovementMethod lets the info view scroll when its text runs past its height.
        sendInfoView.setMovementMethod(new ScrollingMovementMethod());

        recipientsInput = (EditText) findViewById(R.id.recipients_input);
        messageBodyInput = (EditText) findViewById(R.id.message_body_input);

        remainTimeView = (TextView) findViewById(R.id.send_remain_time);
        remainTimeInput = (EditText) findViewById(R.id.send_remain_time_edit_text);

        // The send thread is created last in onCreate. startSending depends on sendHandler, so the
        // send steps run on this thread's looper and not on the main thread.
        sendThread = new HandlerThread("MessageSendTestThread");
        sendThread.start();
        sendHandler = new SendCountdownHandler(this, sendThread.getLooper());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // A null Intent leaves attachList null, and it is still passed to
                    // AttachmentLoadTask.
                    ArrayList attachList = null;

                    if (data != null) {
                        attachList = data.getParcelableArrayListExtra("EXTRA_SELECTED_MEDIA_LIST");
                    }

                    new AttachmentLoadTask(this, attachList).executeSerialOrParallel(false, null);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Quitting the looper means messages still queued for the send thread are never handled.
        sendThread.quit();
    }

    final void stopSending() {
        // Clears both kinds of pending step: message 1 on the send thread and sendRunnable on the
        // application's main handler.
        sendHandler.removeMessages(1);

        TApplication.getInstance().getHandler().removeCallbacks(sendRunnable);

        // Only the shown remaining time is reset. The remainTime field keeps its value until the
        // next startSending parses the input again.
        remainTimeView.setText("0");
        startButton.setEnabled(true);
        stopButton.setEnabled(false);
        addAttachmentButton.setEnabled(true);
        removeAttachmentButton.setEnabled(true);

        sending = false;
    }

    final ArrayList parseRecipients() {
        // Only space characters are removed, so "12 34, 56 78" becomes "1234,5678" and gives two
        // entries.
        String targets = recipientsInput.getText().toString().replaceAll(" ", "");

        ArrayList recipientList = null;

        // Blank input gives an empty list, not null, so callers always get a list to check.
        if (TextValidator.isBlank(targets)) {
            recipientList = new ArrayList();
        } else {
            recipientList = new ArrayList();

            // TextUtils.split keeps empty pieces, so "a,,b" gives three entries, one of them an
            // empty string.
            String[] recipientListString = TextUtils.split(targets, ",");

            if (recipientListString != null && recipientListString.length > 0) {
                Collections.addAll(recipientList, recipientListString);
            }
        }

        return recipientList;
    }

    final void showToast(final String show) {
        // Blank text is dropped before anything is posted, so callers on the send thread can pass
        // any string.
        if (TextValidator.isBlank(show)) return;

        Handler mainHandler = TApplication.getInstance().getHandler(); // Main Thread의 핸들러를 얻어옴
        mainHandler.post(new AppendLogRunnable(this, show)); // 메인스레드에 post()를 이용하여 등록
    }
}
