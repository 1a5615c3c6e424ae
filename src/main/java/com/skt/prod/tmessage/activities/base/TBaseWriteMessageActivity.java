/*
 * Base screen for writing messages: it binds a TComposeMessageView, which it holds weakly, and
 * hands sending, draft saving and reserved sending to a MessageCreator, whose handler queue also
 * tells whether a send is pending. Results from the MessageCreator come back through the
 * WorkListener and OnFinishListener callbacks, which re-enable sending and hide the progress
 * indicator. Attachments arrive from picker and capture results keyed by request codes 1001 to
 * 1011, from restored state, or from drafts. Attachment buttons first ask for runtime permissions
 * and run again from onRequestPermissionsResult once they are granted. State written in
 * onSaveInstanceState is kept in onCreate and applied in the next onResume, and bindComposeView
 * must run first because most methods do nothing while no view is bound.
 */
package com.skt.prod.tmessage.activities.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.ImageUtil;
import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.comm.lib.util.ThrottledClickWrapper;
import com.skt.prod.oma.mms.content.MimeResolver;
import com.skt.prod.oma.mms.exception.UnsupportedContentException;
import com.skt.prod.oma.mms.helper.Attachment;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.oem.config.OemConfig;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.location.TLocationActivity;
import com.skt.prod.tmessage.activities.mediaselector.MediaSelectorFolderActivity;
import com.skt.prod.tmessage.activities.messages.TAttachmentContactTextSelectActivity;
import com.skt.prod.tmessage.activities.reservation.MessageActivityLauncher;
import com.skt.prod.tmessage.activities.reservation.picker.DateTimePicker;
import com.skt.prod.tmessage.activities.settings.TSentencesActivity;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.ComposeCallback;
import com.skt.prod.tmessage.activities.widget.ComposeExCallback;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.CustomDialog;
import com.skt.prod.tmessage.activities.widget.SendBtnLayout;
import com.skt.prod.tmessage.activities.widget.TComposeMessageView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.MessageUtils;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.attachment.MmsPartUtils;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.business.AppStateManager;
import com.skt.prod.tmessage.business.messagecreator.MessageCreator;
import com.skt.prod.tmessage.business.messagecreator.OnFinishListener;
import com.skt.prod.tmessage.business.messagecreator.WorkListener;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.model.Attachment2;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.storage.SendMode;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * 메시지를 작성하여 전송하는 화면과 관련된 Base 액티비티 클래스로서 메시지 작성 및 전송, 예약전송,
 * 임시저장 등의 기능을 공통적으로 정의한다.
 */
@SuppressLint("Registered")
public class TBaseWriteMessageActivity extends TBaseFragmentActivity implements
        WorkListener, OnFinishListener {

    /**
     * Starts as an empty reference, so getComposeView returns null until bindComposeView runs;
     * holding the view weakly means it can also become null later, which is why every caller
     * checks for null.
     */
    WeakReference composeViewRef = new WeakReference<>(null);
    /**
     * Owns the attachment list and the handler queue; queued messages with what 2, 3 or 4 count as
     * a pending send, and sendAtTime posts what 4 directly.
     */
    final MessageCreator messageSender;
    /**
     * Built in the constructor around this activity and given to each view passed to
     * bindComposeView.
     */
    final ComposeCallback composeViewListener;
    /**
     * Built in the constructor around this activity, like the compose view listener.
     */
    private final ComposeExCallback sendBarListener;

    /**
     * Restored attachments held back on Jelly Bean or later until the basic permissions are
     * granted; onResume adds them and empties the list once that is true, so they can wait across
     * several resumes.
     */
    private ArrayList pendingAttachments = null;
    /** - 사용자들로부터 새로 메세지를 작성하여 전송할 때에는 해당 사용자들의 목록을 갖고 있다. */
    public ArrayList recipients = null;
    /**
     * Draft ids kept by this screen; applyTempMessage removes the id of a draft it applies, and
     * onDestroy empties the list.
     */
    public final ArrayList excludedDraftIds;
    /**
     * The bundle from onCreate, kept so that the restore can happen in onResume after the compose
     * view is bound; onResume sets it back to null so the same state is applied only once.
     */
    private Bundle savedState = null;

    /** - 카메라 촬영 후 결과물이 저장될 경로 */
    Uri imageCaptureUri = null;

    /** - 위치 정보 오류 다이얼로그 */
    private BaseDialog locationDialog = null;

    /** - (전송)예약 다이얼로그 */
    CustomDialog reservationDialog = null;
    /** (전송)예약 시각 */
    long reservationTime = 0;
    /** (전송)예약 알림 사용 여부 */
    boolean useReservationRemind = false;
    /** (전송)예약 모드 여부 */
    boolean reservationMode = false;
    public boolean composeLocked = false;

    /** - 첨부 방법을 선택하기 위한 다이얼로그  */
    private CustomDialog attachmentDialog = null;

    /** 파일 접근을 위한 SDCARD 액세스 권한 요청 여부  */
    private boolean storagePermissionAsked = false;

    /**
     * The listeners are created here rather than in onCreate because both fields are final and
     * take this activity as their target.
     */
    public TBaseWriteMessageActivity() {
        messageSender = new MessageCreator();
        excludedDraftIds = new ArrayList<>();
        composeViewListener = new ComposeViewCallbacks(this);
        sendBarListener = new ComposeViewCallbacksLite(this);
    }

    /**
     * Compares whole minutes by truncating both values with toMinutes, so seconds are ignored.
     * Example: at 10:00:59 a time of 10:01:00 falls in the next minute and passes, although it is
     * one second away, while 10:00:30 fails. A failing check shows the wrong-time toast as a side
     * effect before it returns false.
     */
    static boolean isTimeAfterNextMinute(long time) {
        boolean result = false;
        long nowTime = System.currentTimeMillis();
        long currentTime = TimeUnit.MILLISECONDS.toMinutes(nowTime);
        long reservationTime = TimeUnit.MILLISECONDS.toMinutes(time);
        if (reservationTime >= currentTime + 1L) {     // compare to next minute
            result = true;
        } else {
            AppToast.showToast(R.string.str_wrong_time_msg, Toast.LENGTH_SHORT);
        }
        return result;
    }

    /** 입력된 메시지를 받는 사람들에게 바로 전송한다 */
    static boolean sendComposedMessage(TBaseWriteMessageActivity activity) {
        // Returns false and sends nothing when no view is bound or there are no recipients; a
        // hidden compose view sends an empty string instead of its text.
        boolean result = false;
        TComposeMessageView view = activity.getComposeView();
        if (view != null && !TextValidator.isEmpty(activity.recipients)) {
            String inputMessage;
            if (view.getVisibility() == View.VISIBLE) {
                inputMessage = view.getInputMessage();
            } else {
                inputMessage = "";
            }
            // A single own number (memo to self) is stored as received through sendMms; every
            // other list, including one plain address, is sent.
            if (activity.recipients.size() == 1
                    && AppUtils.isOwnPhoneNumber((String) activity.recipients.get(0))) {
                activity.messageSender.sendMms(activity.recipients, inputMessage);
            } else {
                activity.messageSender.sendSms(activity.recipients, inputMessage);
                // Before KitKat, a send to several recipients also resets the input box through
                // MessageUtils.resetInput, in addition to the clear that follows for every send.
                if (activity.recipients.size() > 1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    TComposeMessageView composeView = (TComposeMessageView) activity.composeViewRef.get();
                    if (composeView != null) {
                        MessageUtils.resetInput(composeView.inputBox);
                    }
                }
            }
            // Runs after both the sendMms and sendSms paths, so attachments and text are cleared
            // whichever path was taken.
            activity.clearComposeInput();
            result = true;
        }
        return result;
    }

    /** 입력 레이아웃을 개별화면에 바인딩한다  */
    public final void bindComposeView(final TComposeMessageView view) {
        if (view != null) {
            // A null view is ignored, so the previously bound view and its listener stay in place.
            composeViewRef = new WeakReference<>(view);
            view.setComposeViewEventListener(composeViewListener);
        }
    }

    @Override
    public void onResume() {
        // The base class runs first; the restore below only works if the subclass has already
        // bound its compose view by this point.
        super.onResume();

        // 저장된 상태 복원
        if (this.savedState != null) {
            Bundle savedState = this.savedState;
            if (savedState.containsKey("Attachment")) {
                final ArrayList list = savedState.getParcelableArrayList("Attachment");
                if (!TextValidator.isEmpty(list)) {
                    // On Jelly Bean or later the restored list is only queued here and is added by
                    // the pending-attachment check below when permissions allow it; older versions
                    // add it at once.
                    if (AppUtils.isJellyBeanOrLater()) {
                        if (pendingAttachments == null) pendingAttachments = new ArrayList<>();
                        pendingAttachments.addAll(list);
                    } else {
                        addAttachments(list);
                    }
                }
            }
            if (savedState.containsKey("ImageCaptureUri")) {
                imageCaptureUri = savedState.getParcelable("ImageCaptureUri");
            }
            // 입력 메시지 내용 복원
            TComposeMessageView view = getComposeView();
            if (view != null) {
                if (savedState.containsKey("text")) {
                    final String value = savedState.getString("text");
                    view.setInputMessage(value);
                }
                if (savedState.containsKey("PreSelectedMenu")) {
                    // Reads the value written by onSaveInstanceState: 2 means the attach grid was
                    // open, so the keyboard is tried first and the grid shown if
                    // showKeyboardDelayed returns false; 1 means text was present and focus
                    // returns to the input; 0, for empty input, changes nothing.
                    final int state = savedState.getInt("PreSelectedMenu", 1);
                    switch (state) {
                        case 2:
                            if (!view.showKeyboardDelayed()) {
                                view.showAttachGrid();
                            }
                            break;
                        case 1:
                            view.resetInputFocus();
                            break;
                    }
                }
            }
        }
        // 다시 한번 파일 참조 추가요청이 필요한지 확인
        if (!TextValidator.isEmptyObject(pendingAttachments)) {
            // If the basic permissions are still missing, the list stays as it is and is tried
            // again on a later resume.
            if (AppUtils.isJellyBeanOrLater() && PermissionHelper.hasAllPermissions(PermissionHelper.basicPermissions)) {
                addAttachments(pendingAttachments);
                pendingAttachments.clear();
            }
        }

        // 액티비티 갱신 확인을 위한 초기화
        this.savedState = null;
    }

    @Override
    public void onItem(ChatMessage item) {
        // Picks the toast from the item's flags, slideshow for a reserved message and reportable
        // for a draft; the progress indicator is dismissed even for a null item.
        if (item != null) {
            // 작업 완료 메시지 표시
            if (item.isSlideshow()) { // 예약문자
                AppToast.showToast(R.string.reserve_messages_saved, Toast.LENGTH_SHORT);
            } else if (item.isReportable()) { // 임시저장
                AppToast.showToast(R.string.draft_message_saved, Toast.LENGTH_SHORT);
            }
        }
        dismissProgress();
    }

    @Override
    public final void onComplete() {
        // Re-enables the send button that was disabled while the work ran, then hides the progress
        // indicator.
        TComposeMessageView view = getComposeView();
        if (view != null) view.setMessageSendEnable(true);
        //
        this.dismissProgress();
    }

    @Override
    public final void onFinished() {
        // Same cleanup as onComplete, followed by the wrong-time toast that isTimeAfterNextMinute
        // also uses.
        TComposeMessageView view = getComposeView();
        if (view != null) view.setMessageSendEnable(true);
        //
        this.dismissProgress();
        AppToast.showToast(R.string.str_wrong_time_msg, Toast.LENGTH_SHORT);
    }

    public final boolean isSendPending() {
        // Checks three handler message kinds; saveDraft looks only at 3, and sendAtTime posts 4.
        return messageSender.handler.hasMessages(2)
                || messageSender.handler.hasMessages(3)
                || messageSender.handler.hasMessages(4);
    }

    public boolean checkSendable() {
        // The OEM restriction is checked first, so a restricted device shows the warning even when
        // recipients are present.
        if (OemConfig.isRestricted()) {
            AppToast.showToast(getString(R.string.new_message_warning_body), Toast.LENGTH_SHORT);
            return false;
        }
        return !TextValidator.isEmpty(this.recipients);
    }

    /** 임시저장 지원여부를 반환한다 */
    public boolean supportsSaveDraft() {
        // Returns false here; an override decides whether drafts are offered.
        return false;
    }

    /** 예약전송 지원여부를 반환한다 */
    public boolean supportsReservation() {
        // Returns false here; an override decides whether reserved sending is offered.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class runs before the fields below are set up.
        super.onCreate(savedInstanceState);

        // Each new screen starts with an empty, non-null recipient list, which the send and draft
        // paths check before doing anything.
        this.recipients = new ArrayList<>();

        // Sends both MessageCreator callbacks to this activity; sendMessageTo later swaps
        // deleteTask for a DraftSaveCallback.
        messageSender.deleteTask = this;
        messageSender.sendTask = this;
        //
        if (savedInstanceState != null) {
            // The rest of the bundle waits until onResume, but the capture URI is taken now
            // because onActivityResult can arrive before onResume and the camera result (1002)
            // needs it.
            this.savedState = savedInstanceState;
            imageCaptureUri = savedInstanceState.getParcelable("ImageCaptureUri");
        }
    }

    @Override
    public void onDestroy() {
        // Shuts the sender down and clears the lists, then removes dialogs and progress while the
        // window still exists, before the base class tears down.
        messageSender.shutdown();
        //
        if (recipients != null) recipients.clear();
        excludedDraftIds.clear();
        //
        dismissDialogs();
        dismissProgress();
        //
        super.onDestroy();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //
        dismissProgress();
        //
        if (!DefaultSmsHelper.isDefaultApp()) return;

        // Coming back from the location settings screen opens the picker whatever the result code,
        // and openLocationPicker checks the network again.
        if (requestCode == 1007) {
            openLocationPicker();
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Album (1001) and 1003 results carry a selected media list; the list, which may
                // be null, is attached in the background by AttachFilesTask.
                case 1001:
                case 1003: {
                    ArrayList list = (data != null) ? data.getParcelableArrayListExtra("EXTRA_SELECTED_MEDIA_LIST") : null;
                    final AttachFilesTask task = new AttachFilesTask(this, list);
                    task.executeSerialOrParallel(false, null);
                    break;
                }
                case 1002: {
                    // Asks the media scanner to index the captured photo, then attaches it after
                    // 500 ms through AttachmentUriRunnable, which uses imageCaptureUri.
                    final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(this.imageCaptureUri);
                    this.sendBroadcast(mediaScanIntent);

                    final Runnable runnable = new AttachmentUriRunnable(this);
                    TApplication.getInstance().getHandler().postDelayed(runnable, 500L);
                    break;
                }
                // Video capture result; when data is null the method returns here and skips the
                // scroll adjustment at the end.
                case 1004: {
                    if (data != null) {
                        addAttachmentFromUri(data.getData());
                        break;
                    }
                    return;
                }
                // Audio recording result, handled the same way as video.
                case 1005: {
                    if (data != null) {
                        addAttachmentFromUri(data.getData());
                        break;
                    }
                    return;
                }
                // A chosen quick sentence is appended only when the compose view is visible; its
                // extra is read from the key "sentence".
                case 1008: {
                    if (data != null) {
                        String text = data.getStringExtra("sentence");
                        final TComposeMessageView view = getComposeView();
                        if (view != null && view.getVisibility() == View.VISIBLE) {
                            view.appendText(text);
                        }
                        break;
                    }
                    return;
                }
                // Location result: a newline is added only if there is text already, then the
                // description, the URL parsed as HTML, and a trailing space; the location URI is
                // attached even when the view is hidden.
                case 1006: {
                    if (data != null) {
                        final TComposeMessageView view = getComposeView();
                        if (view != null && view.getVisibility() == View.VISIBLE) {
                            String locationDescription = data.getStringExtra("description");
                            String urlText = data.getStringExtra("url");
                            if (!TextValidator.isEmpty(view.getInputMessage())) {
                                view.appendText("\n");
                            }
                            view.appendText(locationDescription);
                            view.appendText(Html.fromHtml(urlText));
                            view.appendText(" ");
                        }
                        addAttachmentFromUri(data.getData());
                        break;
                    }
                    return;
                }
                // A URI that Attachment.fromUri cannot handle shows the unsupported-type toast
                // rather than failing.
                case 1009: {
                    if (data != null) {
                        try {
                            final Uri uri = data.getData();
                            final Attachment attachment = Attachment.fromUri(uri);
                            addAttachment(attachment);
                        } catch (UnsupportedContentException e) {
                            AppToast.showToast(R.string.new_message_unsupported_type, Toast.LENGTH_SHORT);
                        }
                        break;
                    }
                    return;
                }
                // A picked contact URI is passed to TAttachmentContactTextSelectActivity, whose
                // text later comes back as result 1011.
                case 1010: {
                    if (data != null) {
                        final Uri uri = data.getData();
                        if (uri != null) {
                            TAttachmentContactTextSelectActivity.start(this, uri);
                        }
                        break;
                    }
                    return;
                }
                // Unlike the other cases, this one breaks even with null data, so the scroll
                // adjustment still runs.
                case 1011: {
                    if (data != null) {
                        final String text = data.getStringExtra("contact_string");
                        final TComposeMessageView view = getComposeView();
                        if (view != null && view.getVisibility() == View.VISIBLE) {
                            view.appendText(text);
                        }
                    }
                    break;
                }
            }
        }
        // Runs after every handled result; the scroll and refresh are posted so they happen after
        // the pending layout pass.
        final TComposeMessageView view = getComposeView();
        if (view != null) {
            // 입력창 스크롤 조정
            final ScrollView scrollView = view.getInputBoxScrollView();
            if (scrollView != null) {
                scrollView.post(new ScrollAndRefreshRunnable(this, scrollView, view));
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The base class writes first; when a send is pending, clear() also removes what it wrote,
        // so nothing is restored later.
        super.onSaveInstanceState(outState);
        if (isSendPending()) {
            outState.clear();
        } else {
            // Each attachment is cast to Attachment into a new list so it can be stored as
            // parcelables under "Attachment".
            ArrayList list = messageSender.getAttachments();
            if (!TextValidator.isEmpty(list)) {
                ArrayList parcelableList = new ArrayList();
                for (final Object object : list) {
                    parcelableList.add((Attachment) object);
                }
                outState.putParcelableArrayList("Attachment", parcelableList);
            }
            if (imageCaptureUri != null)
                outState.putParcelable("ImageCaptureUri", imageCaptureUri);
            final TComposeMessageView view = getComposeView();
            if (view != null) {
                // 입력 메시지 내용 저장
                outState.putString("text", view.getInputMessage());
                // 메뉴 선택 상태 저장
                if (!view.isAttachGridShowing()) {
                    // Encodes the menu state read by onResume: 2 when the attach grid is open,
                    // otherwise 1 for non-empty text and 0 for empty text.
                    if (TextValidator.isNotEmpty(view.getInputMessage())) {
                        outState.putInt("PreSelectedMenu", 1);
                    } else {
                        outState.putInt("PreSelectedMenu", 0);
                    }
                } else {
                    outState.putInt("PreSelectedMenu", 2);
                }
            }
        }
    }

    public final boolean saveDraft() {
        boolean saved = false;
        // Skipped while a what-3 message is queued, so a draft save already in progress is not
        // repeated.
        if (!messageSender.handler.hasMessages(3)) {
            // 받는 사람이 없을 때 오류 출력
            if (!TextValidator.isEmpty(recipients)) {
                TComposeMessageView view = getComposeView();
                if (view != null && !view.isInputEmpty()) {
                    //
                    String inputMessage = view.getInputMessage();
                    // Needs recipients and non-empty input; the progress shown next is dismissed
                    // by onItem, onComplete or onFinished.
                    messageSender.saveDraft(recipients, inputMessage);
                    //
                    super.showProgress("", false);
                    // The input is cleared right after the save is handed to the sender, so the
                    // screen does not wait for the result.
                    clearComposeInput();
                    saved = true;
                }
            }
        }
        return saved;
    }

    public final boolean sendMessage(final Runnable afterDeleted) {
        // Uses the screen's own recipient list; sendMessageTo accepts any list.
        return sendMessageTo(this.recipients, afterDeleted);
    }

    /**
     * Turns reservation mode off first, then routes the delete callback to a DraftSaveCallback
     * that wraps afterDeleted before passing the text to saveDraft; deleteTask is not set back to
     * this activity here.
     */
    public final boolean sendMessageTo(final ArrayList recipients, final Runnable afterDeleted) {
        boolean sent = false;
        if (!TextValidator.isEmpty(recipients)) {
            TComposeMessageView view = getComposeView();
            if (view != null && !view.isInputEmpty()) {
                //
                setReservationMode(false, 0L, false);
                //
                String inputMessage = view.getInputMessage();
                this.messageSender.deleteTask = new DraftSaveCallback(this, afterDeleted);
                this.messageSender.saveDraft(recipients, inputMessage);
                sent = true;
            }
        }
        return sent;
    }

    /**
     * Returns false without a bound view or recipients. Sorts the recipient list in place, so
     * callers see the new order.
     */
    boolean sendAtTime(long reservationTime, boolean useAlarm) {
        boolean reserved = false;
        final TComposeMessageView view = getComposeView();
        if (view != null && !TextValidator.isEmpty(recipients)) {
            Collections.sort(recipients);
            String inputMessage = view.getInputMessage();
            if (!TextValidator.isEmpty(this.recipients)) {
                Message message = this.messageSender.handler.obtainMessage(4);
                Bundle bundle = new Bundle();
                bundle.putString("message_body", inputMessage);
                // The attachment list is read under its own lock and copied, so the bundle holds a
                // snapshot of it.
                synchronized (this.messageSender.attachments) {
                    if (!this.messageSender.attachments.isEmpty()) {
                        bundle.putParcelableArrayList("attachment_list",
                                new ArrayList<>(this.messageSender.attachments));
                    }
                }
                bundle.putLong("reservation_time", reservationTime);
                bundle.putStringArrayList("recipient_list", this.recipients);
                bundle.putBoolean("reservation_remind_alarm", useAlarm);
                message.obj = bundle;
                // Queues the reservation as handler message 4, which isSendPending then reports,
                // and drops any queued message 1.
                this.messageSender.handler.sendMessage(message);
                this.messageSender.handler.removeMessages(1);
            }
            //
            super.showProgress("", false);
            clearComposeInput();
            reserved = true;
        }
        return reserved;
    }

    /**
     * Returns false only when the view or the item is null; any other failure throws
     * UnsupportedContentException, so callers must catch it.
     */
    public final boolean applyTempMessage(final ChatMessage item) {
        boolean applied = false;
        //
        final TComposeMessageView view = getComposeView();
        if (view != null && item != null) {
            // The applied draft is removed from the excluded ids; the value is boxed so the object
            // overload of remove runs and not the index overload.
            if (excludedDraftIds.contains(item.id)) {
                excludedDraftIds.remove(Long.valueOf(item.id));
            }
            //
            if (!getIntent().hasExtra("sms_body")) {
                messageSender.clearAttachments();
                view.clearInput();

                view.setInputMessage("");

                // Outgoing items restore only their text; other items go through
                // loadDraftAttachments for attachments and text.
                if (item.isOutgoing()) {
                    final TComposeMessageView composeView = getComposeView();
                    if (composeView != null && item != null) {
                        composeView.setInputMessage(item.text);
                        //
                        applied = true;
                    }
                } else {
                    applied = loadDraftAttachments(item);
                }
            } else applied = true;
            if (!applied) {
                throw new UnsupportedContentException("settingTempMessage result = false");
            }
        }
        return applied;
    }

    /** 임시저장 메시지 또는 자동 임시 저장된 첨부를 로딩한다 */
    private boolean loadDraftAttachments(final ChatMessage item) {
        // Nothing happens unless the item has attachments or text. Each attachment with a URI and
        // a non-blank name is copied to a cache file named PART_ plus the current millis, an
        // underscore and the name, shortened by truncateFileName, and then added. Attachments
        // without a URI or a name are skipped without a warning, and other failures only set
        // unsupported, which gives one long toast at the end.
        boolean loaded = false;

        final TComposeMessageView view = getComposeView();
        if (view != null && item != null && !item.isOutgoing()) {
            final ArrayList attachments = item.copyAttachments();
            if (!TextValidator.isEmpty(attachments) || !TextValidator.isEmpty(item.text)) {
                boolean unsupported = false;
                for (final Object obj : attachments) {
                    Attachment2 attachment2 = (Attachment2) obj;
                    String contentType = attachment2.mimeType;
                    Uri uri = attachment2.uri;
                    if (uri != null) {
                        final String mimeType = MimeResolver.resolveMimeType(uri, contentType);
                        final String partName = attachment2.name;
                        if (!TextValidator.isBlank(partName)) {
                            final String cacheFilename = MmsPartUtils.truncateFileName("PART_" + System.currentTimeMillis() + "_" + partName);
                            final Uri movedUri = MmsPartHelper.copyUriToFile(cacheFilename, uri, mimeType, false);
                            if (movedUri != null) {
                                try {
                                    final Attachment attachment = Attachment.fromContentUri(movedUri, mimeType);
                                    // Stops counting an attachment as loaded when the sender has
                                    // no room left or the view refuses it; both fall through to
                                    // the unsupported flag below.
                                    if (attachment != null && messageSender.canAddAttachment()
                                            && addAttachment(attachment)) {
                                        loaded = true;
                                        continue;
                                    }
                                } catch (SecurityException e) {
                                    // On the first SecurityException it asks for storage
                                    // permission with request code 30 and returns false; if no
                                    // request was needed, the part is marked unsupported. Once the
                                    // flag is set, later SecurityExceptions return false at once.
                                    if (!storagePermissionAsked) {
                                        if (!PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 30)) {
                                            unsupported = true;
                                            continue;
                                        }
                                        storagePermissionAsked = true;
                                    }
                                    return false;
                                } catch (Exception e) {
                                    unsupported = true;
                                    continue;
                                }
                                unsupported = true;
                            } else unsupported = true;
                        }
                    }
                }
                // The draft text is restored after the attachments and alone makes the load
                // succeed.
                final String text = item.text;
                if (TextValidator.isNotEmpty(text)) {
                    view.setInputMessage(text);
                    loaded = true;
                }
                if (unsupported) {
                    AppToast.showToast(R.string.new_message_unsupported_type, Toast.LENGTH_LONG);
                }
            }
        }

        return loaded;
    }

    public final TComposeMessageView getComposeView() {
        // May return null before binding or after the view has been collected, so each caller
        // checks.
        return (TComposeMessageView) composeViewRef.get();
    }

    public final boolean addAttachmentFromUri(Uri uri) {
        // Returns true once an Attachment is built from the URI, even if the sender refuses it;
        // the view shows it only when it is visible.
        boolean result = false;
        //
        if (uri != null) {
            try {
                final TComposeMessageView view = getComposeView();
                if (view != null) {
                    final Attachment attachment = Attachment.fromContentUri(uri, null);
                    if (attachment != null) {
                        if (messageSender.addAttachment(attachment)) {
                            if (view.getVisibility() == View.VISIBLE) {
                                view.addAttachment(attachment);
                            }
                        }
                        result = true;
                    }
                }
            } catch (SecurityException e) {
                // 권한이 없으면 무시한다
            } catch (Exception e) {
                AppToast.showToast(R.string.new_message_unsupported_type, Toast.LENGTH_SHORT);
            }
        }
        return result;
    }

    private void addAttachments(final ArrayList attachmentList) {
        // Each restored attachment gets a thumbnail from its URI when that has a scheme, and
        // otherwise from a file URI built from its path, before it is added.
        for (final Object obj : attachmentList) {
            final Attachment attachment = (Attachment) obj;
            if ((attachment.uri != null) && (attachment.uri.getScheme() != null)) {
                attachment.setThumbnail(MmsPartUtils.getThumbnail(attachment.contentType, attachment.uri));
            } else {
                attachment.setThumbnail(MmsPartUtils.getThumbnail(attachment.contentType, Uri.parse("file://" + attachment.path)));
            }
            addAttachment(attachment);
        }
    }

    public final void setMaxAttachmentCount(int max) {
        // Zero or a negative value removes the limit by storing Integer.MAX_VALUE, so
        // setMaxAttachmentCount(0) allows any count and 5 allows five.
        messageSender.maxAttachments = (max <= 0) ? Integer.MAX_VALUE : max;
    }

    public final boolean addAttachment(final Attachment attachment) {
        boolean result = false;
        //
        final TComposeMessageView view = getComposeView();
        if (view != null) {
            // A hidden view rejects the attachment, so the sender's list and the view stay in
            // step.
            if (attachment != null && view.getVisibility() == View.VISIBLE) {
                if (messageSender.addAttachment(attachment)) {
                    // The view update goes through runOnUiThread, which runs at once on the UI
                    // thread and is queued from other threads.
                    runOnUiThread(new AttachViewRunnable(this, view, attachment));
                    result = true;
                }
            }
        }
        return result;
    }

    public final void clearComposeInput() {
        // clear all media and text
        messageSender.clearAttachments();
        final TComposeMessageView view = getComposeView();
        if (view != null) {
            view.clearInput();
        }
    }

    void handleAttachmentButton(int viewId) {
        // Follows one pattern for each button: PermissionHelper.requestPermissions returns false
        // when no request was started, and only then does the action run; otherwise
        // onRequestPermissionsResult calls this method again with the same id (codes 10, 13, 15,
        // 14). Most buttons first check that the sender can take another attachment.
        boolean needLocationAgreement = false;
        boolean canGetLocation = true;
        switch (viewId) {
            case R.id.album_button: {
                String[] readPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                if (!PermissionHelper.requestPermissions(this, readPermission, 10)) {
                    StatReporter.getInstance().addEvent("wr.at.pm", "wr");
                    //
                    if (!messageSender.canAddAttachment()) {
                        AppToast.showToast(R.string.new_message_over_attachment_count, Toast.LENGTH_LONG);
                    } else {
                        MediaSelectorFolderActivity.startImageSelector(this,
                                messageSender.getAttachmentCount(),
                                messageSender.getTotalSize());
                    }
                }
                break;
            }
            case R.id.movie_button: {
                String[] readPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                if (!PermissionHelper.requestPermissions(this, readPermission, 13)) {
                    StatReporter.getInstance().addEvent("wr.at.mv", "wr");
                    //
                    if (!messageSender.canAddAttachment()) {
                        AppToast.showToast(R.string.new_message_over_attachment_count, Toast.LENGTH_LONG);
                    } else {
                        MediaSelectorFolderActivity.startVideoSelector(this,
                                messageSender.getAttachmentCount(),
                                messageSender.getTotalSize());
                    }
                }
                break;
            }
            // The camera button opens a choice dialog whose rows pick from the gallery or start a
            // capture; no permission is requested here.
            case R.id.camera_button: {
                StatReporter.getInstance().addEvent("wr.at.to", "wr");
                //
                if (!messageSender.canAddAttachment()) {
                    AppToast.showToast(R.string.new_message_over_attachment_count, Toast.LENGTH_LONG);
                    break;
                }
                dismissDialogs();
                //
                attachmentDialog = new CustomDialog(this);
                View view = View.inflate(this, R.layout.layout_take_picture, null);
                view.findViewById(R.id.row_1).setOnClickListener(new GalleryPickClickListener(this));
                view.findViewById(R.id.row_2).setOnClickListener(new CameraPickClickListener(this));
                attachmentDialog.hideButtons();
                attachmentDialog.setCustomView(view);
                attachmentDialog.show();
                break;
            }
            case R.id.contact_button: {
                // The contact button asks for write storage permission, unlike the other buttons,
                // which ask for read.
                String[] writePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionHelper.requestPermissions(this, writePermission, 15)) {
                    StatReporter.getInstance().addEvent("wr.at.ad", "wr");
                    //
                    if (!messageSender.canAddAttachment()) {
                        AppToast.showToast(R.string.new_message_over_attachment_count, Toast.LENGTH_LONG);
                    } else {
                        dismissDialogs();
                        //
                        attachmentDialog = new CustomDialog(this);
                        View view = View.inflate(this, R.layout.layout_popup_contact_type_select, null);
                        view.findViewById(R.id.row_1).setOnClickListener(new PickContactClickListener(this));
                        view.findViewById(R.id.row_2).setOnClickListener(new PickNumberClickListener(this));
                        attachmentDialog.hideButtons();
                        attachmentDialog.setCustomView(view);
                        attachmentDialog.show();
                    }
                }
                break;
            }
            case R.id.audio_button: {
                String[] readPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                if (!PermissionHelper.requestPermissions(this, readPermission, 14)) {
                    StatReporter.getInstance().addEvent("wr.at.vo", "wr");
                    //
                    if (!messageSender.canAddAttachment()) {
                        AppToast.showToast(R.string.new_message_over_attachment_count, Toast.LENGTH_LONG);
                        break;
                    }
                    try {
                        // The recording budget is 921600 bytes minus the current total and must be
                        // more than 25 KiB (25600). Example: a total of 900000 leaves 21600, which
                        // shows the size toast; a total of 800000 leaves 121600, which becomes the
                        // recorder's EXTRA_MAX_BYTES.
                        final long MIN_VOICE_SIZE = 25 * 1024L;
                        final long recordableSize = 921600L - messageSender.getTotalSize();
                        if (recordableSize <= MIN_VOICE_SIZE) {
                            AppToast.showToast(R.string.new_message_over_attachment_size, Toast.LENGTH_SHORT);
                            break;
                        }
                        final Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                        intent.putExtra("mime_type", "audio/amr");
                        intent.putExtra(MediaStore.Audio.Media.EXTRA_MAX_BYTES, recordableSize);
                        //
                        startActivityForResult(intent, 1005);
                        //
                        AppStateManager.getInstance().lastCheckTime = System.currentTimeMillis();
                    } catch (ActivityNotFoundException e) {
                        AppToast.showToast(R.string.no_valid_app, Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        AppToast.showToast(R.string.cannot_voice_recoding, Toast.LENGTH_SHORT);
                    }
                }
                break;
            }
            case R.id.location_button: {
                StatReporter.getInstance().addEvent("wr.at.lo", "wr");
                if (!messageSender.canAddAttachment()) {
                    AppToast.showToast(R.string.new_message_over_attachment_count, Toast.LENGTH_LONG);
                    break;
                }
                // The location budget is 1048576 bytes minus the current total and must be at
                // least 300 KiB (307200). Example: a total of 800000 leaves 248576, so the size
                // toast appears and no picker opens.
                final long MIN_LOCATION_SIZE = 300 * 1024L;
                final long addableLocationSize = 1048576L - messageSender.getTotalSize();
                if (addableLocationSize < MIN_LOCATION_SIZE) {
                    AppToast.showToast(R.string.new_message_over_attachment_size, Toast.LENGTH_SHORT);
                    break;
                }
                // 위치 정보 설정 관련
                final LocationManager locationManager = AppServices.INSTANCE.getLocationManager();
                // GPS Location 활성화 여부 확인
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    needLocationAgreement = true;
                    canGetLocation = false;
                } else if (!NetworkHelper.isNetworkAvailable()) {
                    AppToast.showToast(R.string.check_network_reachability, Toast.LENGTH_SHORT);
                    canGetLocation = false;
                }
                //
                if (needLocationAgreement) {
                    dismissDialogs();
                    //
                    locationDialog = new BaseDialog(this, R.string.new_message_location_error_gps_title, R.string.new_message_location_error_gps_body_new);
                    locationDialog.listener = new ThrottledClickWrapper(new LocationSettingsClickListener(this));
                    locationDialog.setCancelListener(new ThrottledClickWrapper(new ActivityClickListener(this)));
                    locationDialog.setOkText(R.string.new_message_location_error_gps_setting);
                    locationDialog.show();
                }
                if (canGetLocation) {
                    openLocationPicker();
                }
                break;
            }
            case R.id.quick_text_button: {
                StatReporter.getInstance().addEvent("wr.at.uu", "wr");
                //
                Intent intent = new Intent(this, TSentencesActivity.class);
                startActivityForResult(intent, 1008);
                break;
            }
            case R.id.reservation_button: {
                StatReporter.getInstance().addEvent("wr.at.rq", "wr");
                showReservationDialog(null);
                break;
            }
        }
    }

    private void openLocationPicker() {
        // Checks the network again because this is also reached from the settings result (1007).
        if (!NetworkHelper.isNetworkAvailable()) {
            AppToast.showToast(R.string.check_network_reachability, Toast.LENGTH_SHORT);
        } else {
            startActivityForResult(new Intent(this, TLocationActivity.class), 1006);
        }
    }

    /** 입력된 메세지의 정보를 사용하여 예약 관련된 팝업을 표시한다 */
    public final void showReservationDialog(ChatMessage item) {
        // Any open dialog is closed first so only one is shown at a time.
        dismissDialogs();

        this.reservationDialog = new CustomDialog(this);
        //
        final DateTimePicker dtPicker = new DateTimePicker(this);
        dtPicker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //
        Calendar calendar = Calendar.getInstance();
        if (item == null) {
            // A new reservation starts at the current reservation time in reservation mode,
            // otherwise one minute from now, which passes the next-minute check; an existing item
            // brings its own time and remind flag.
            final long newTime = (reservationMode == true) ? reservationTime : System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1L/*min*/);
            calendar.setTimeInMillis(newTime);
            dtPicker.setUseReservationRemind(useReservationRemind);
        } else {
            calendar.setTimeInMillis(item.getUpdatedAt());
            dtPicker.setUseReservationRemind(item.isReservationRemind());
        }
        dtPicker.setTime(calendar);
        // 기존 예약 메시지의 전송 상태를 먼저 변경한다
        if (item != null && item.isSlideshow()) {
            // An existing reserved message first has its send_status set to 104; if no row
            // changes, the method returns and the dialog is not shown.
            final ContentValues cv = new ContentValues(1);
            cv.put("send_status", Integer.valueOf(104));
            final int affected = MessageActivityLauncher.updateStatus(cv, item.address, item.isOutgoing());
            if (affected == 0) {
                return;
            }
        }
        //
        this.reservationDialog.setCustomView(dtPicker);
        // Keeps the dialog open on a button click so ReserveSendClickListener decides when it
        // closes.
        this.reservationDialog.dismissOnClick = false;
        this.reservationDialog.listener = new ReserveSendClickListener(this, dtPicker, item);
        this.reservationDialog.setCancelListener(new CloseClickListener(this));
        this.reservationDialog.setOnDismissListener(new SendOnDismissListener(this, item));
        this.reservationDialog.show();
    }

    /** 예약 전송 모드 여부를 변경한다  */
    public final void setReservationMode(boolean mode, long time, boolean useAlarm) {
        // Does nothing without a bound view. Turning the mode on keeps the old reservation time
        // when time is 0 or less; turning it off resets the time and the remind flag, sets the
        // send button back to NORMAL and hides the reservation view.
        final TComposeMessageView view = getComposeView();
        if (view != null) {
            this.reservationMode = mode;
            if (reservationMode) {
                if (time > 0) {
                    this.reservationTime = time;
                }
                this.useReservationRemind = useAlarm;
                view.setSendBtnReservationMode(reservationTime);
            } else {
                this.reservationTime = 0;
                this.useReservationRemind = false;
                if (view.sendButtonLayout != null) {
                    SendBtnLayout sendButtonLayout = view.sendButtonLayout;
                    sendButtonLayout.sendBtnMode = SendMode.NORMAL;
                    sendButtonLayout.updateTitle();
                }
                if (view.reservationView != null) {
                    view.reservationView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 임시저장 메시지 확인을 요청하는 로컬 브로드캐스트를 보낸다.
     *
     * @param fromWhere 호출 위치
     */
    public static void broadcastCheckDraft(int fromWhere) {
        // The broadcast goes through LocalBroadcastManager, so only receivers in this app process
        // see it, with the caller's location under "from_where".
        Intent intent = new Intent("CHECK_DRAFT_MESSAGE");
        intent.putExtra("from_where", fromWhere);
        LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
    }

    void dismissDialogs() {
        // Each dialog is set to null after it is dismissed, so repeated calls are harmless and a
        // new dialog can be created.
        if (locationDialog != null) {
            locationDialog.dismiss();
            locationDialog = null;
        }
        if (attachmentDialog != null) {
            attachmentDialog.dismiss();
            attachmentDialog = null;
        }
        if (reservationDialog != null) {
            reservationDialog.dismiss();
            reservationDialog = null;
        }
    }

    void startCameraCapture() {
        try {
            // The photo budget is 1048576 bytes minus the current total and must be more than
            // 307200. Example: a total of 700000 leaves 348576 and the camera starts. The returned
            // URI is kept for the 1002 result and the saved state, and any failure shows the
            // no-camera toast.
            final long MIN_CAMERA_SIZE = 300 * 1024L;
            final long addablePhotoSize = 1048576L - messageSender.getTotalSize();
            if (addablePhotoSize <= MIN_CAMERA_SIZE) {
                AppToast.showToast(R.string.new_message_over_attachment_size, Toast.LENGTH_SHORT);
                return;
            }
            imageCaptureUri = ImageUtil.startCameraCapture(this, 1002);
            AppStateManager.getInstance().lastCheckTime = System.currentTimeMillis();
        } catch (Exception e) {
            AppToast.showToast(R.string.no_camera_app, Toast.LENGTH_SHORT);
        }
    }

    void startVideoCapture() {
        try {
            // The video budget is 921600 bytes minus the current total and must be more than
            // 102400; the rest is passed as the size limit with quality 0, which is MediaStore's
            // low quality.
            final long recordableSize = 921600L - messageSender.getTotalSize();
            final long minVideoSize = 100 * 1024L;
            if (recordableSize <= minVideoSize) {
                AppToast.showToast(R.string.new_message_over_attachment_size, Toast.LENGTH_SHORT);
                return;
            }
            final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, recordableSize);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("mms", true);
            // On standard and TCL device profiles an explicit output file VID_ plus millis plus
            // .mp4 is placed in Movies/VIDEO; if the folder cannot be made, the
            // NullPointerException leads to the catch and its toast.
            if (DeviceProfile.isStandard() || DeviceProfile.isTcl()) {
                Uri uri = null;
                if (Environment.getExternalStorageState() != null) {
                    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VIDEO");
                    if (folder.exists() || folder.mkdirs()) {
                        String fileName = String.valueOf(System.currentTimeMillis());
                        fileName = "VID_" + fileName + ".mp4";
                        uri = Uri.fromFile(new File(folder.getPath() + File.separator + fileName));
                    }
                }
                if (uri == null) {
                    throw new NullPointerException();
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            startActivityForResult(intent, 1004);
            AppStateManager.getInstance().lastCheckTime = System.currentTimeMillis();
        } catch (Exception e) {
            AppToast.showToast(R.string.no_movie_camera_app, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Collects every denied permission; an empty result array leaves the list empty and takes
        // the granted branch.
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (int ix = 0; ix < permissions.length; ix++) {
            final String permission = permissions[ix];
            if (grantResults[ix] == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }
        // 모두 허용된 경우
        if (deniedPermissions.isEmpty()) {
            // Codes 10, 13, 15 and 14 run the matching button again, 11 and 12 start camera or
            // video capture, and other codes do nothing.
            switch (requestCode) {
                case 10: {
                    handleAttachmentButton(R.id.album_button);
                    break;
                }
                case 13: {
                    handleAttachmentButton(R.id.movie_button);
                    break;
                }
                case 15: {
                    handleAttachmentButton(R.id.contact_button);
                    break;
                }
                case 14: {
                    handleAttachmentButton(R.id.audio_button);
                    break;
                }
                case 11: {
                    startCameraCapture();
                    break;
                }
                case 12: {
                    startVideoCapture();
                    break;
                }
            }
        } else {
            // Any denial shows the rationale with only the denied permissions, and the action does
            // not run.
            PermissionHelper.showPermissionRationale(this, deniedPermissions);
        }
    }
}
