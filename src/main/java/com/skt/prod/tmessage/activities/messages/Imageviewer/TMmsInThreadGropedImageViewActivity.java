/*
 * Shows the images of one conversation in a GroupedImageView driven by a ConversationMonthLoader
 * built from the ConversationInfo in the intent. start() is the entry point that packs that info
 * as the thread_info extra. onCreate finishes when the extra is missing; otherwise it restarts the
 * loader, wires the view and registers a receiver for CONVERSATION_CHANGED broadcasts. That
 * receiver stays registered until onDestroy, including while the activity is in the background.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.imageviewer.GroupedImageView;
import com.skt.prod.tmessage.activities.imageviewer.loaders.ConversationMonthLoader;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.application.TApplication;

public class TMmsInThreadGropedImageViewActivity extends BaseActivity {
    private static String emptyString = "";
    private GroupedImageView groupedImageView = null;
    ConversationMonthLoader controller = null;
    ConversationInfo threadInfo = null;
    private final BroadcastReceiver conversationChangedReceiver = new ConversationChangeReceiver(this);

    public static void start(Context context, ConversationInfo info) {

        // Does nothing if either the context or the info is null.
        if (context != null && info != null) {
            Intent intent = new Intent(context, TMmsInThreadGropedImageViewActivity.class);
            intent.putExtra("thread_info", info);
            context.startActivity(intent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grouped_image_in_thread);
        threadInfo = getIntent().getParcelableExtra("thread_info");

        // Finishes before any loader or receiver is set up.
        if (threadInfo == null) {
            finish();
            return;
        }

        controller = new ConversationMonthLoader(threadInfo);
        // The loader is restarted before the view is looked up and given it as its controller.
        controller.restart(true);
        groupedImageView = (GroupedImageView) findViewById(R.id.mms_in_thread_grouped_image_view);

        if (controller != null) {
            groupedImageView.setController(controller);
            groupedImageView.setGroupViewLayoutId(R.layout.layout_all_image_viewer_month_group_view);
            groupedImageView.setOnImageCellClickListener(new GroupedImageListener(this));
        }
        currentPageName = "md.do.oi.ig";
        IntentFilter filter = new IntentFilter();
        filter.addAction("CONVERSATION_CHANGED");
        // Registered in onCreate and unregistered in onDestroy, unlike the pager viewer, which
        // registers only while resumed.
        LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(this.conversationChangedReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(this.conversationChangedReceiver);
    }

    @Override
    public final void setupActionBar(ViewGroup containerView) {
        super.setupActionBar(containerView);
        // The title is set only if the base setupActionBar created a header bar.
        if (this.actionBar != null) {
            this.actionBar.setTitle(this.getString(R.string.show_image_list));
        }

    }
}
