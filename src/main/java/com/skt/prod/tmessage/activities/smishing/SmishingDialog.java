/*
 * Common base for the smishing popups: a title row, an optional subtitle, a body container that
 * subclasses fill, and an OK/cancel button bar. Subclasses call the setters from their
 * constructors after super, and the manager then attaches listeners. Every button press passes
 * through onClick, which runs the stored listener for that button and then always dismisses the
 * dialog, so listeners never need to close the popup themselves. The buttons and the bar become
 * visible only when a show or set-listener method is called.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

class SmishingDialog extends Dialog implements View.OnClickListener {
    private View titleView = null;
    private TextView titleText = null;
    private TextView subtitleText = null;
    private View buttonBar = null;
    protected Button okButton = null;
    protected Button cancelButton = null;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    /**
     * Package-visible so subclasses can inflate their body layouts into it once this constructor
     * has returned.
     */
    ViewGroup bodyContainer = null;

    SmishingDialog(Context context) {
        super(context, R.style.CommonDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView must come before the findViewById calls below, which look up views inside
        // this layout.
        setContentView(R.layout.popup_smishing);

        // Back presses and outside taps close the dialog without running either button listener,
        // but any dismiss listener still fires.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // initialize UI objects
        titleView = findViewById(R.id.popup_title);
        titleText = (TextView) findViewById(R.id.popup_title_text);
        subtitleText = (TextView) findViewById(R.id.popup_subtitle_text);
        bodyContainer = (ViewGroup) findViewById(R.id.popup_body);
        buttonBar = findViewById(R.id.popup_button);
        okButton = (Button) findViewById(R.id.popup_button_ok);
        cancelButton = (Button) findViewById(R.id.popup_button_cancel);

        // Both buttons route here instead of to the caller's listeners, so every press ends in
        // dismiss.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final View.OnClickListener listener;
        // Picks the stored listener by button id. A null listener, or an id matching neither
        // button, runs nothing but still dismisses.
        switch (v.getId()) {
            case R.id.popup_button_ok:
                listener = okListener;
                break;
            case R.id.popup_button_cancel:
                listener = cancelListener;
                break;
            default:
                listener = null;
                break;
        }

        if (listener != null) {
            listener.onClick(v);
        }

        // Dismissing after the listener is what lets the empty cancel listeners still close their
        // popups.
        dismiss();
    }

    @Override
    public void setTitle(final int resId) {
        // Resolves the id through the application and delegates to the CharSequence overload
        // below.
        setTitle(TApplication.getInstance().getText(resId));
    }

    @Override
    public void setTitle(final CharSequence title) {
        // A blank title leaves the title row as the layout set it; only a non-blank title makes
        // the row visible.
        if (!TextValidator.isBlank(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    final void setSubtitle(final int resId) {
        final CharSequence subtitle = TApplication.getInstance().getText(resId);

        // A blank subtitle leaves the subtitle view's text unchanged.
        if (!TextValidator.isBlank(subtitle)) {
            subtitleText.setText(subtitle);
        }
    }

    final void showOkButton(final int resId) {
        final TApplication application = TApplication.getInstance();
        final CharSequence label = application.getText(resId);
        // Falls back to the generic OK label when the given string is blank; showCancelButton does
        // the same with the cancel label.
        final CharSequence text = TextValidator.isBlank(label) ? application.getText(R.string.ok) : label;

        buttonBar.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(text);
    }

    final void showCancelButton(final int resId) {
        final TApplication application = TApplication.getInstance();
        final CharSequence label = application.getText(resId);
        final CharSequence text = TextValidator.isBlank(label) ? application.getText(R.string.cancel) : label;

        buttonBar.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(text);
    }

    /**
     * Also reveals the bar and button, so a listener works even without a prior showOkButton call;
     * a null listener makes OK a plain dismiss.
     */
    final void setOkListener(final View.OnClickListener listener) {
        buttonBar.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        okListener = listener;
    }

    final void setCancelListener(final View.OnClickListener listener) {
        buttonBar.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelListener = listener;
    }

    @Override
    public void show() {
        // The window is shown first, then this dialog is recorded in the application's
        // progressDialog field.
        super.show();

        final TApplication application = TApplication.getInstance();
        application.progressDialog = SmishingDialog.this;
    }
}
