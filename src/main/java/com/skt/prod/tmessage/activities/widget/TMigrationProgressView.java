/*
 * Shows migration progress as a bar whose width grows with a 0–100 value, with step and count text
 * and an icon wrapper whose left margin follows the bar's end. setStyle chooses between two looks.
 * applyStyle then loads the matching backgrounds and starts their frame animations, so setStyle
 * must come first for a change to show. stopAnimations, which also runs on detach, stops the
 * animations and clears the four backgrounds. applyStyle must therefore run again before the
 * animated look returns.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.StyleableAttrs;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

public class TMigrationProgressView extends RelativeLayout {

	private final ViewGroup progressImageWrapper; 
	private final ImageView tutorialIcon;
	private final ImageView progressIcon;
	private final View progressLayout;
	private final View progressBar;
	private TextView migrationStepDsc = null;
	private TextView migrationCountDsc = null;
	private static String mEmptyText = "";

	/**
	 * Holds the last value applied. Because it starts at 0, setProgress(0) does nothing until some
	 * other value has been set.
	 */
	private int progress = 0;
    /**
     * Full bar width in dp at 100. It comes from attribute index 0 of the TMigrationProgressView
     * styleable, or is 212 by default.
     */
    private float progressMax = 212;
    private float progressScale; // (progressMax / 100) 을 미리 구해둠.
    /**
     * 48 dp converted to pixels once, when the class loads. It is the gap kept between the bar's
     * end and the icon wrapper's left edge.
     */
    private static final int minMarginWidth = AppUtils.dpToPx( 48);

    private boolean forceMigration = false;

    public TMigrationProgressView(Context context) {
        this(context, null);
    }

    public TMigrationProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        if ( attrs != null ) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TMigrationProgressView);
            try {
                progressMax =  a.getFloat(0, 212.0f);
            } finally {
                a.recycle();
            }
        }
        // Computed after the attribute is read so it reflects a custom progressMax; 212 gives 2.12
        // dp per percent.
        progressScale = progressMax / 100f;

		LayoutInflater inflater = LayoutInflaterProvider.getLayoutInflater(context );
		inflater.inflate(R.layout.view_migration_progress, this, true);

		progressImageWrapper = (ViewGroup)findViewById(R.id.progress_image_wrapper);
		tutorialIcon = (ImageView)findViewById(R.id.tutorial_icon);
		progressIcon = (ImageView)findViewById(R.id.progress_icon);
		progressLayout = findViewById(R.id.progress_layout);
		progressBar = findViewById(R.id.progress);
		migrationStepDsc = (TextView) findViewById(R.id.migration_step_dsc);
		migrationCountDsc = (TextView) findViewById(R.id.migration_count_dsc);
		
     }


    @Override
    protected void onDetachedFromWindow() {
        // Every detach stops the animations and drops the backgrounds that applyStyle set.
        stopAnimations();
        super.onDetachedFromWindow();
    }

    // 강제이관시와 튜토리얼시의 icon, background등이 다름
    public void setStyle(boolean forceMigration) {
        this.forceMigration = forceMigration;
    }

    public final void applyStyle() {
        // forceMigration selects the force-migration and setting_ drawables with blue_5 text;
        // otherwise the tutorial drawables with white_1 text are used.
        if(forceMigration) {
            tutorialIcon.setBackgroundResource(R.drawable.animation_force_migration_progress_icon);
            progressIcon.setBackgroundResource(R.drawable.animation_force_migration_icon_loading);
            progressLayout.setBackgroundResource(R.drawable.setting_progress_bg);
            progressBar.setBackgroundResource(R.drawable.setting_progress_bar);
            migrationStepDsc.setTextColor(TApplication.getInstance().getResources().getColor(R.color.blue_5));
            migrationCountDsc.setTextColor(TApplication.getInstance().getResources().getColor(R.color.blue_5));
        } else {
            tutorialIcon.setBackgroundResource(R.drawable.animation_tutorial_icon);
            progressIcon.setBackgroundResource(R.drawable.animation_tutorial_icon_loading);
            progressLayout.setBackgroundResource(R.drawable.tutorial_progress_bg);
            progressBar.setBackgroundResource(R.drawable.tutorial_progress_bar);
            migrationStepDsc.setTextColor(TApplication.getInstance().getResources().getColor(R.color.white_1));
            migrationCountDsc.setTextColor(TApplication.getInstance().getResources().getColor(R.color.white_1));
        }

        ((AnimationDrawable)tutorialIcon.getBackground()).start();
        ((AnimationDrawable)progressIcon.getBackground()).start();
    }

    public final void stopAnimations() {
    	// After a first call the backgrounds are null, so a second call fails at stop() and the
    	// catch turns it into a no-op. The catch also covers backgrounds that are not
    	// AnimationDrawable.
    	try {
	        ((AnimationDrawable)tutorialIcon.getBackground()).stop();
	        ((AnimationDrawable)progressIcon.getBackground()).stop();

			tutorialIcon.setBackgroundDrawable(null);
			progressIcon.setBackgroundDrawable(null);
			progressLayout.setBackgroundDrawable(null);
			progressBar.setBackgroundDrawable(null);
    	} catch(Exception e) {
    		
    	}
    }

    public final void setMigrationCountDsc(String migrationCountStr) {
        migrationCountDsc.setText(migrationCountStr);
    }

    public void setMigrationStepDsc(String migrationStepStr) {
        migrationStepDsc.setText(migrationStepStr);
    }

    public void setProgress( int progress ) {
        // A repeated value skips the layout update.
        if( this.progress != progress ) {
            this.progress = progress;
            // For example, progress 50 with a scale of 2.12 gives 106 dp.
            float width = progress * progressScale;

            // At exactly 100, progressMax is used directly instead of going through the float
            // multiplication. Values are not clamped, so 150 gives a bar 1.5 times progressMax.
            int progDrawableWidth = AppUtils.dpToPx( ( progress == 100 ) ? progressMax : width );
            // The height stays MATCH_PARENT; only the width follows progress.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(progDrawableWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            progressBar.setLayoutParams(lp);

            RelativeLayout.LayoutParams wrapperLp = (RelativeLayout.LayoutParams)progressImageWrapper.getLayoutParams();
            // The wrapper's left edge sits minMarginWidth to the left of the bar's end, or at 0
            // while the bar is narrower than that. A 106 dp bar gives a margin of about 58 dp.
            int imageWapperLeftMargin = ( progDrawableWidth < minMarginWidth) ? 0 : progDrawableWidth - minMarginWidth;
            wrapperLp.setMargins( imageWapperLeftMargin, 0, 0, 0);
            progressImageWrapper.setLayoutParams(wrapperLp);
        }
    }
}
