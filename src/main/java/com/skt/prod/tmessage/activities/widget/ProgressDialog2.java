/*
 * Shows a modal progress indicator built from the custom_progress_dialog layout, under the
 * CommonDialog style with no title bar. The constructor looks up the icon and message views once.
 * setMessage switches the message line on or off, and show and dismiss start and stop the icon's
 * doing_progress animation, so the icon spins only between those two calls.
 */
package com.skt.prod.tmessage.activities.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;

/**
 * Progress dialog of custom_progress_dialog: a spinning icon with an optional message below it.
 */
public final class ProgressDialog2 extends Dialog {

    private final ImageView progressIcon;
    private final TextView messageView;

    public ProgressDialog2(Context context) {
        super(context, R.style.CommonDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress_dialog);
        progressIcon = (ImageView) findViewById(R.id.img_custom_progress_dialog);
        messageView = (TextView) findViewById(R.id.txt_custom_progress_dialog);
    }

    /**
     * An empty message hides the message line.
     */
    public final void setMessage(String message) {
        if (TextValidator.isNotEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // The animation is loaded again on every show, so a dialog that was dismissed and shown
        // again spins again.
        progressIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.doing_progress));
    }

    @Override
    public void dismiss() {
        // Stopping the animation that show started keeps it from running on a view that is no
        // longer on screen.
        progressIcon.clearAnimation();
        super.dismiss();
    }
}
