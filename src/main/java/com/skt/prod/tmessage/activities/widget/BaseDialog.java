/*
 * Builds a title-less dialog from a layout resource. The main constructor looks up the title,
 * message, button bar, ok, cancel and checkbox views by id, then routes clicks on ok, cancel and
 * the checkbox row to this dialog's own onClick. The other constructors choose a layout and
 * resource strings, then delegate to it. Clicking ok or cancel runs the matching listener field
 * and then dismisses the dialog; clicking the checkbox row toggles the box. show also stores the
 * dialog in the application's progressDialog field.
 */
package com.skt.prod.tmessage.activities.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

public class BaseDialog extends Dialog implements View.OnClickListener {

    /**
     * Null when the layout has no checkbox_msg_layout; the row setup and its click toggle are then
     * skipped.
     */
    private final ViewGroup layout_msg_checkbox;
    private final Button btn_ok;
    public final Button btn_cancel;
    private static  String  s =  "" ;
    private CheckBox chb_msg;
    private TextView checkbox_msg_subject;
    /**
     * hideButtons uses this view without a null check, so a dialog that calls it needs a buttons
     * view in its layout.
     */
    private final View buttons;
    /**
     * Runs before dismissal when ok is clicked; it may be left null.
     */
    public View.OnClickListener listener;
    public TextView title = null;
    private TextView msg = null;

    public BaseDialog(int dialog_layout, Context context) {
        this(dialog_layout, context, null, null, null);
    }

    /**
     * A null or empty subject or message leaves the layout's own text in place. A non-empty one is
     * written without a null check, so the layout must then contain txt_title or txt_message.
     */
    public BaseDialog(int dialog_layout, Context context, String subject, String message, String checkboxMsg) {

        super(context, R.style.CommonDialog);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(dialog_layout);
        title = (TextView) findViewById(R.id.txt_title);
        msg = (TextView) findViewById(R.id.txt_message);
        if (subject != null && !subject.isEmpty())
            title.setText(subject);
        if (message != null && !message.isEmpty())
            msg.setText(message);

        buttons = findViewById(R.id.buttons);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        layout_msg_checkbox = (ViewGroup) findViewById(R.id.checkbox_msg_layout);
        if (layout_msg_checkbox != null) {
            layout_msg_checkbox.setOnClickListener(this);
        }
        chb_msg = (CheckBox) findViewById(R.id.checkbox_msg_item);
        if (btn_ok != null) {
            btn_ok.setOnClickListener(this);
        }

        if (btn_cancel != null) {
            btn_cancel.setOnClickListener(this);
        }

        // The checkbox row is shown only when checkboxMsg has text. For example, a null
        // checkboxMsg sets the row to GONE, so it takes no space.
        if (layout_msg_checkbox != null) {
            if (TextValidator.isNotEmpty(checkboxMsg)) {
                layout_msg_checkbox.setVisibility(View.VISIBLE);
                checkbox_msg_subject = (TextView) findViewById(R.id.checkbox_msg_title);
                checkbox_msg_subject.setText(checkboxMsg);
            } else {
                layout_msg_checkbox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the permission popup layout with the permission title and description strings and no
     * checkbox row.
     */
    public BaseDialog(Context context) {
        this(R.layout.alert_permission_dialog_popup, context, TApplication.getInstance().getString(R.string.grant_system_permission_info_title),
                TApplication.getInstance().getString(R.string.grant_system_write_settings_permission_info_desc), null);
    }

    public BaseDialog(Context context, String title, String message) {
        this(R.layout.dialog_confirm, context, title, message, null);
    }

    public BaseDialog(Context context, int title, int message) {
        this(R.layout.dialog_confirm, context, TApplication.getInstance().getString(
                title), TApplication.getInstance().getString(message), null);
    }

    public BaseDialog(Context context, int title, int message, int checkboxMsg) {
        this(R.layout.dialog_confirm, context, context.getString(title),
                TApplication.getInstance().getString(message), TApplication.getInstance().getString(checkboxMsg));
    }

    /**
     * Only the type of the byte argument picks this overload; its value is never read. This
     * constructor builds the delete-all-spam dialog and fills in the checkbox text.
     */
    public BaseDialog(Context context, byte i) {
        this(R.layout.dialog_delete_spam_all, context,
                context.getString(R.string.delete_all_title),
                TApplication.getInstance().getString(
                        R.string.delete_all_spam_number),
                TApplication.getInstance().getString(
                        R.string.register_all_spam_number_check_title));
    }
    
    public final void hideButtons() {
    	buttons.setVisibility(View.GONE);
    }

    /**
     * No null check here, so the layout must contain btn_ok.
     */
    public final void setOkEnabled(boolean enabled) {
        this.btn_ok.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // The caller's listener runs while the dialog is still showing, and only then is the
        // dialog dismissed.
        switch (v.getId()) {
            case R.id.btn_ok:
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                if (listener_cancel != null) {
                    listener_cancel.onClick(v);
                }
                dismiss();
                break;
            // Taps anywhere on the row toggle the box, including taps on its label.
            case R.id.checkbox_msg_layout:
                if (chb_msg != null) {
                    chb_msg.setChecked(!chb_msg.isChecked());
                }
                break;
            // Reached only if this dialog has been set as the click listener of some other view;
            // such clicks just close it.
            default:
                dismiss();
                break;
        }
    }

    /**
     * Each text setter also makes its button visible, so a layout can hide a button by default and
     * a text call reveals it.
     */
    public final void setOkText(String str) {
        if (btn_ok != null) {
            btn_ok.setVisibility(View.VISIBLE);
            btn_ok.setText(str);
        }
    }

    public final void setCancelText(String str) {
        if (btn_cancel != null) {
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setText(str);
        }
    }

    public final void setOkText(int resId) {
        if (btn_ok != null) {
            btn_ok.setVisibility(View.VISIBLE);
            btn_ok.setText(resId);
        }
    }

    public final void setCancelText(int resId) {
        if (btn_cancel != null) {
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setText(resId);
        }
    }

    /**
     * Cancel callback, set through setCancelListener; it may stay null.
     */
    View.OnClickListener listener_cancel;

    /**
     * Makes the cancel button visible even when the listener passed in is null.
     */
    public final void setCancelListener(View.OnClickListener listener_cancel) {
        if (btn_cancel != null) {
            btn_cancel.setVisibility(View.VISIBLE);
        }
           this.listener_cancel = listener_cancel;
    }

    public final void setCheckBoxChecked() {
        if (chb_msg != null)
            chb_msg.setChecked(true);
    }

    /**
     * Returns false when the layout has no checkbox.
     */
    public final boolean isCheckBoxChecked() {
       return chb_msg != null && chb_msg.isChecked();
    }

    /**
     * After showing, it replaces whatever the application's progressDialog field held with this
     * dialog.
     */
    @Override
    public void show() {
        super.show();
        TApplication.getInstance().progressDialog = this;
    }

}
