/*
 * Shared base for the category header cards. attachLayout inflates a layout into the parent and
 * finds the common views: the action button, the main summary and the migration summary with its
 * progress view and count text. It routes action-button taps to the CategoryListener, but only
 * when the app is the default SMS app. Each subclass calls attachLayout from its own attach before
 * touching contentView. showMigration, showSummary and updateProgress then switch between the
 * summary and migration panels and drive the progress view.
 */
package com.skt.prod.tmessage.activities.conversations.categoryinfo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.widget.TMigrationProgressView;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

/**
 * @Description The type Category info base.
 */
public abstract class CategoryInfoBase implements View.OnClickListener, CategoryView {
    /**
     * A value in dp, converted to pixels by subclasses for the padding between the action button's
     * icon and its text.
     */
    protected static final int SMALL_MARGIN = 6;
    private TextView migrationCount;
    private TMigrationProgressView migrationProgress;
    Activity activity = null;
    TextView actionButton = null;
    int categoryId;
    CategoryListener listener = null;
    private LayoutInflater inflater = null;
    private View mainSummary = null;
    private View migrationSummary = null;
    String title = null;
    View contentView = null;

    /**
     * Instantiates a new Category info base.
     *
     * @param categoryId the category id
     * @param title      the title
     */
    CategoryInfoBase(int categoryId, String title) {
        this.categoryId = categoryId;
        this.title = title;
    }

    /**
     * Package-private and final, so subclasses must use it as the first step of attach. The fields
     * it sets are read by every other method here.
     */
    final void attachLayout(ViewGroup parent, Activity activity, CategoryListener listener, int layoutId) {
        this.activity = activity;
        this.listener = listener;

        inflater = LayoutInflaterProvider.getLayoutInflater(this.activity);

        // With a non-null root, LayoutInflater.inflate attaches the layout to parent and returns
        // parent itself. contentView is therefore the parent, and later findViewById calls search
        // everything under it.
        contentView = inflater.inflate(layoutId, parent);

        actionButton = (TextView)(contentView.findViewById(R.id.conversation_list_header_action_btn));
        if(actionButton!=null){
            // The button starts disabled. It becomes usable only when a subclass or caller enables
            // it, for example once data is bound.
            actionButton.setEnabled(false);
            actionButton.setOnClickListener(this);
        }

        mainSummary = contentView.findViewById(R.id.summary_main);
        migrationSummary = contentView.findViewById(R.id.summary_migration);

        // Layouts without a migration panel leave migrationProgress and migrationCount null.
        // showMigration, showSummary and updateProgress dereference them, so they are only called
        // for layouts that have one.
        if(migrationSummary!=null) {
            migrationProgress = (TMigrationProgressView) migrationSummary.findViewById(R.id.migration_progress_view);
            migrationCount = (TextView) migrationSummary.findViewById(R.id.migration_count_view);
            migrationProgress.setStyle(false);
        }
    }

    /**
     * Set action enabled.
     *
     * @param enabled the enabled
     */
    @Override
    public final void setActionEnabled(boolean enabled){
        if(actionButton!=null){
            actionButton.setEnabled(enabled);
        }
    }

    /**
     * Set action clickable.
     *
     * @param clickable the clickable
     */
    @Override
    public final void setActionClickable(boolean clickable){
        if(actionButton!=null){
            actionButton.setClickable(clickable);
            // Clears a pressed state left over from a touch in progress, so the button does not
            // stay highlighted once it stops taking clicks.
            if(actionButton.isPressed()){
                actionButton.setPressed(false);
            }
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        switch(id){
            case R.id.conversation_list_header_action_btn:{
                // If the app is not the default SMS app, the tap only asks to become default, and
                // listener.onAction is not called. The user has to tap again after granting it.
                if(!DefaultSmsHelper.isDefaultApp()) {
                    DefaultSmsHelper.requestDefaultApp(activity);
                } else {
                    listener.onAction();
                }
                break;
            }
        }
    }

    /* (non-Javadoc)
     * @see com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryView#showMigration()
     */
    @Override
    public final void showMigration() {
        // The progress starts again at 0 each time the migration panel is shown, before any
        // updateProgress call.
        mainSummary.setVisibility(View.GONE);
        migrationSummary.setVisibility(View.VISIBLE);

        migrationProgress.setProgress(0);
        migrationProgress.applyStyle();
    }

    /* (non-Javadoc)
     * @see com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryView#showSummary()
     */
    @Override
    public final void showSummary() {
        mainSummary.setVisibility(View.VISIBLE);
        migrationSummary.setVisibility(View.GONE);

        // Stops the progress view's animations when the panel is hidden.
        migrationProgress.stopAnimations();
    }

    /* (non-Javadoc)
     * @see com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryView#updateProgress(int, java.lang.String)
     */
    @Override
    public final void updateProgress(int currentWeight, String message) {
        migrationProgress.setProgress(currentWeight);
        migrationCount.setText(message);
    }
}
