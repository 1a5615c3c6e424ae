/*
 * Developer screen for trying the smishing check on typed input. onCreate creates a popup manager,
 * hooks the input field to an Enter key listener, and attaches one click listener to each test
 * view, each built with this activity. checkInput clears the pending number and message, wraps the
 * input in a one-element list and starts a sample callback. lookupInput starts a lookup callback
 * with the raw input, and both callbacks run through executeSerialOrParallel(false, null).
 * postLayoutUpdate queues a result updater on the application handler.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.smishing.SmishingPopupManager;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.application.TApplication;

import java.util.ArrayList;

public class TDevSmishingActivity extends BaseActivity{

	EditText inputField;
	TextView urlResultView;
	
    /**
     * These start empty rather than null, and checkInput resets both to empty before each sample
     * run.
     */
    String pendingNumber = "";
    String pendingMessage = "";
    SmishingPopupManager smishingChecker;
	
    private View checkPopupView;
	private View progressPopupView;
	private View errorPopupView;
	private View normalYorumView;
	private View suspectedYorumView;
	private View malignantYorumView;
	private View normalAlyacView;
	private View suspectedAlyacView;
	private View malignantAlyacView;

	static void checkInput(TDevSmishingActivity activity, String input) {
		activity.pendingNumber = "";
		activity.pendingMessage = "";
		ArrayList list = new ArrayList();
		list.add(input);
		// The input is passed twice: once inside the list and once on its own.
		new SmishingSampleCallback(activity, list, input).executeSerialOrParallel(false, null);
	}

	static void lookupInput(TDevSmishingActivity activity, String input) {
		new SmishingLookupCallback(activity, input).executeSerialOrParallel(false, null);
	}
	
	@Override
	public final void setupActionBar(ViewGroup root) {
		// Builds its own title-style action bar instead of calling the base setup. The null check
		// stops a missing bar from failing when the title is set.
		this.actionBar = ActionBarFactory.createActionBar(root, ActionBarStyle.TITLE);
		if(this.actionBar!=null)
		{
			this.actionBar.setTitle(getString(R.string.smishing_test_activity_title));
		}
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dev_smishing);

		// Created before any listener is attached, so every listener built below is given an
		// activity whose manager is already set.
		this.smishingChecker = new SmishingPopupManager();
		
		this.inputField = (EditText) findViewById(R.id.smishing_test_input);
		inputField.setOnKeyListener(new SmishingEnterKeyListener(this));
		
		// url check result display
		this.urlResultView = (TextView) findViewById(R.id.smishing_test_url_result);
		// Called only after urlResultView is looked up, so the queued updater is posted with that
		// field already assigned.
		postLayoutUpdate();
		
		this.checkPopupView = findViewById(R.id.smishing_test_show_check_popup);
		checkPopupView.setOnClickListener(new SmishingCancelClickListener(this));
		
		this.progressPopupView = findViewById(R.id.smishing_test_show_progress_popup);	
		progressPopupView.setOnClickListener(new SmishingDelayedDismissListener(this));
		
		this.errorPopupView = findViewById(R.id.smishing_test_show_result_popup_error);
		errorPopupView.setOnClickListener(new SmishingCloseClickListener(this));
		
		this.normalYorumView = findViewById(R.id.smishing_test_show_result_popup_normal_by_yorum);
		normalYorumView.setOnClickListener(new SmishingRetryClickListener(this));
		
		this.suspectedYorumView = findViewById(R.id.smishing_test_show_result_popup_suspected_by_yorum);
		suspectedYorumView.setOnClickListener(new SmishingSendClickListener(this));
		
		this.malignantYorumView = findViewById(R.id.smishing_test_show_result_popup_malignant_by_yorum);
		malignantYorumView.setOnClickListener(new SmishingCopyClickListener(this));
		
		this.normalAlyacView = findViewById(R.id.smishing_test_show_result_popup_normal_by_alyac);
		normalAlyacView.setOnClickListener(new SmishingShareClickListener(this));
		
		this.suspectedAlyacView = findViewById(R.id.smishing_test_show_result_popup_suspected_by_alyac);
		suspectedAlyacView.setOnClickListener(new SmishingClearClickListener(this));
		
		this.malignantAlyacView = findViewById(R.id.smishing_test_show_result_popup_malignant_by_alyac);
		malignantAlyacView.setOnClickListener(new SmishingEmptyClickListener(this));
		
	}

	final void postLayoutUpdate() {
		// 콤포넌트 업데이트가 필요한 경우 UI Thread Message를 비동기로 날린다.
		TApplication.getInstance().getHandler().post(new SmishingResultUpdater(this));
	}
}
