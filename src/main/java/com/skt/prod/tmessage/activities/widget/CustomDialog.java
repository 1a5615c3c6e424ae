/*
 * Dialog on the dialog_custom layout whose body can be replaced with any view and whose title and
 * divider are shown by setTitle. Clicks on the cancel and OK buttons are routed to the two
 * listeners held by BaseDialog, and by default every click handled here also closes the dialog.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

public final class CustomDialog extends BaseDialog {

    private FrameLayout rootView = null;

    /**
     * When false, onClick runs the listener but leaves the dialog open.
     */
    public boolean dismissOnClick = true;

    private TextView titleView = null;

    private View dividerView = null;

    public CustomDialog(Context context) {
        super(R.layout.dialog_custom, context);
        rootView = (FrameLayout)findViewById(R.id.custom_root_view);
        titleView = (TextView)findViewById(R.id.txt_title);
        dividerView = findViewById(R.id.view_line);
    }

    @Override
    public void setTitle(final int titleRes) {
        // The title view may be missing from the layout; the divider is used only when the title
        // view was found.
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            titleView.setText(TApplication.getInstance().getString(titleRes));
        }
    }

    public void setCustomView(View customView) {
        if (customView != null) {
            // Replaces any earlier custom view; a null argument keeps the current content.
            rootView.removeAllViews();
            rootView.addView(customView);
        }
    }

    @Override
    public void onClick(View view) {
        View.OnClickListener listener = null;
        // Only the two button ids map to listeners; any other clicked view gets no listener call
        // but still dismisses when dismissOnClick is true.
        switch (view.getId()) {
            case R.id.btn_cancel:
                listener = this.listener_cancel;
                break;
            case R.id.btn_ok:
                listener = this.listener;
                break;
            default:
                break;
        }
        if (listener != null) {
            listener.onClick(view);
        }
        // Dismissal happens after the listener runs, so the listener is called while the dialog is
        // still open.
        if (dismissOnClick) {
            dismiss();
        }

    }
}
