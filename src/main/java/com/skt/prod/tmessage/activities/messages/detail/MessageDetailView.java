/*
 * Abstract base for a message detail view. The constructor inflates the subclass's layout and
 * looks up the shared views. It wires body touches to DoubleTapDetector, link clicks to the event
 * listener through UrlClickHandler, and memo touches to ParentTouchBlocker. setCurrentMessageModel
 * stores a non-null model and calls the subclass's bindMessage. addAttachments builds one holder
 * row per attachment. The text-size listener is registered in the constructor, re-registered on
 * attach and removed on detach.
 */
package com.skt.prod.tmessage.activities.messages.detail;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.TTextView;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.theme.TextSizeListener;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.model.Attachment2;

import java.util.ArrayList;

public abstract class MessageDetailView extends FrameLayout {
    /**
     * Returned as the memo text when the layout has no memo field.
     */
    private static String defaultText;
    ImageView authorIcon;
    protected TTextView contentView;
    private Object currentModel;
    protected TextView dateView;
    Button downloadButton;
    View downloadContainer;
    TextView expireDateView;
    TextView favoriteView;
    ImageView loadingIcon;
    protected DetailViewEventListener listener;
    EditText memoEdit;
    protected TextView mmsTitleView;
    /**
     * A single instance per view, so the same object is added to and removed from TextSizeManager.
     */
    private final TextSizeListener themeListener;
    private final LayoutInflater inflater;

    protected abstract void bindMessage(Object obj);

    protected abstract int getLayoutResourceId();

    static {
        defaultText = "";
    }

    public MessageDetailView(Context context) {
        super(context);
        this.currentModel = null;
        this.mmsTitleView = null;
        this.dateView = null;
        this.contentView = null;
        this.authorIcon = null;
        this.favoriteView = null;
        this.downloadContainer = null;
        this.downloadButton = null;
        this.loadingIcon = null;
        this.expireDateView = null;
        this.memoEdit = null;
        this.listener = null;
        this.themeListener = new ThemeTextSizeListener(this);
        this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
        // getLayoutResourceId is called from the superclass constructor, before any subclass field
        // initializers run. It must therefore not depend on subclass state.
        addView(LayoutInflaterProvider.getLayoutInflater(getContext()).inflate(getLayoutResourceId(), this, false), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Any of these lookups yields null when a subclass layout lacks the id. contentView,
        // however, must exist, because it is used without a check below.
        this.mmsTitleView = (TextView) findViewById(R.id.layout_message_detail_message_mms_title);
        this.dateView = (TextView) findViewById(R.id.layout_message_detail_message_date);
        this.contentView = (TTextView) findViewById(R.id.layout_message_detail_message_view);
        this.authorIcon = (ImageView) findViewById(R.id.layout_message_detail_message_auth);
        this.favoriteView = (TextView) findViewById(R.id.layout_message_detail_message_favorite);
        this.downloadContainer = findViewById(R.id.layout_message_detail_message_download_container);
        this.downloadButton = (Button) findViewById(R.id.layout_message_detail_message_download_button);
        this.loadingIcon = (ImageView) findViewById(R.id.layout_message_detail_message_loading_icon);
        this.expireDateView = (TextView) findViewById(R.id.layout_message_detail_message_mms_expire_date);
        this.memoEdit = (EditText) findViewById(R.id.layout_message_detail_message_edit_memo);

        if (this.memoEdit != null) {
            this.memoEdit.setOnTouchListener(new ParentTouchBlocker(this));
        }

        this.attachmentList = (LinearLayout) findViewById(R.id.layout_message_detail_message_attachment_list);
        this.contentView.setOnDispatchTouchEventListener(new DoubleTapDetector(this));
        LinkTouchMovementMethod movementMethod = new LinkTouchMovementMethod(this.contentView);
        this.contentView.setMovementMethod(movementMethod);
        // The handler is set after setMovementMethod and reads listener at click time, so a
        // listener set later still receives link clicks.
        movementMethod.urlHandler = new UrlClickHandler(this);
        TextSizeManager.getInstance().addListener(this.themeListener);

        // Runs last, once all views and listeners are in place. The base version does nothing.
        initialize();

    }

    void initialize() {
    }

    public Object getCurrentMessageModel() {
        return this.currentModel;
    }

    public void setDetailViewEventListener(DetailViewEventListener listener) {
        this.listener = listener;
    }

    public void onReset() {
    }

    public String getCurrentMemoText() {
        if (this.memoEdit != null) {
            return this.memoEdit.getText().toString();
        }
        return defaultText;
    }

    protected boolean shouldOpenInBrowser() {
        return false;
    }

    /** Clears any text selection in the message body by simulating a back key press. */
    public final void dismissSelection(int screenType) {
        // Screen type 0 keeps the selection. Any other value sends a back key to the body.
        if (screenType != 0) {
            if (this.contentView != null) {
                this.contentView.onKeyDown(4, new KeyEvent(0, 4));
            }

        }
    }

    public final void setCurrentMessageModel(Object model) {
        // A null model is ignored, so the previous model stays and nothing is rebound.
        if (model != null) {
            this.currentModel = model;
            bindMessage(this.currentModel);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again when the view is attached a second time after a detach.
        TextSizeManager.getInstance().removeListener(this.themeListener);
        TextSizeManager.getInstance().addListener(this.themeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in the constructor and in onAttachedToWindow.
        TextSizeManager.getInstance().removeListener(this.themeListener);
    }

    /**
     * This null initializer runs right after super(context), before the constructor body assigns
     * the real view.
     */
    protected LinearLayout attachmentList = null;

    final void addAttachments(ArrayList<Attachment2> attachments) {
        // An empty list leaves the existing rows untouched. Otherwise all rows are removed and
        // rebuilt in list order.
        if (!TextValidator.isEmpty(attachments)) {
            this.attachmentList.removeAllViews();
            for (Attachment2 attachment : attachments) {
                View view;
                AttachmentHolder holder;
                // Anything that is not an image, a video or unsupported gets the file row. For
                // example, an audio attachment uses FileAttachmentHolder.
                if (!attachment.isImage && !attachment.isVideo && !attachment.isUnsupported) {
                    view = this.inflater.inflate(R.layout.layout_message_detail_file_attachment, this.attachmentList, false);
                    holder = new FileAttachmentHolder(view, attachment);
                } else {
                    view = this.inflater.inflate(R.layout.layout_message_detail_image_attachment, this.attachmentList, false);
                    holder = new ImageAttachmentHolder(view, attachment);
                }
                // Each row layout must contain the download and btn_mms_selector views, because
                // both are used without null checks.
                holder.bind();
                holder.downloadView.setOnClickListener(new AttachmentClickListener(this, holder));
                view.findViewById(R.id.btn_mms_selector).setOnClickListener(new AttachmentSelectListener(this, holder));
                view.setOnClickListener(null);
                this.attachmentList.addView(view);
            }
        }
    }
}
