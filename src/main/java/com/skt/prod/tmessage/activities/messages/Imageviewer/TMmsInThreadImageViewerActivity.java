/*
 * Image viewer over the media of one message conversation. open packs the thread id, address,
 * share and chat-button switches and the start image into an intent; onCreate reads them back and
 * keeps the start image as pendingUri. ImageListLoader fetches the list through loadInitialImages,
 * and after each merge it calls selectPendingImage, which jumps to the start image once. The
 * paging loaders return empty lists, so after their first attempt no further loads in either
 * direction are started.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.messages.TImageData;

import java.util.ArrayList;
import java.util.List;

public class TMmsInThreadImageViewerActivity extends TBaseMessageImageViewerActivity {

    private static String emptyText = "";

    /**
     * -1 when the intent carries no thread id.
     */
    private long threadId;

    private String address;
    /**
     * Start image from the intent data; it is cleared once applied, so it takes effect a single
     * time.
     */
    private Uri pendingUri;

    /**
     * Launch the viewer starting at the image identified by {@code targetUri}.
     *
     * @param ctx       context used to start the activity
     * @param threadId  thread containing the media
     * @param address   conversation address
     * @param targetUri initial image URI to display
     * @param noShare   whether to hide the share button
     */
    public static void open(Context ctx, long threadId, String address, Uri targetUri, boolean noShare) {
        // Delegates with the chat button turned off.
        open(ctx, threadId, address, targetUri, noShare, false);
    }

    public static void open(Context ctx, long threadId, String address, Uri imageUri, boolean noShare, boolean navigateToChat) {
        if (ctx == null) {
            return;
        }
        // The viewer needs either a thread id of 0 or more or a non-blank address; with neither,
        // nothing is started.
        if (threadId < 0 && TextValidator.isBlank(address)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(ctx, TMmsInThreadImageViewerActivity.class);
        // NEW_TASK lets a non-activity context start the viewer; SINGLE_TOP reuses an instance
        // that is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("disable_share", noShare);
        intent.putExtra("thread_id", threadId);
        intent.putExtra("address", address);
        intent.putExtra("show_move_message_button", navigateToChat);
        if (imageUri != null) {
            intent.setData(imageUri);
        }
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launchIntent = getIntent();
        pendingUri = launchIntent.getData();

        // Hides the share button only when requested and when the base layout provided a button
        // container.
        if (launchIntent.getBooleanExtra("disable_share", false)
                && buttonContainer != null) {
            View shareButton = buttonContainer.findViewById(R.id.share_btn);
            shareButton.setVisibility(View.GONE);
        }

        threadId = launchIntent.getLongExtra("thread_id", -1);
        address = launchIntent.getStringExtra("address");
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
    }

    @Override
    public final void initHeader(ViewGroup header) {

        headerBar = com.skt.prod.tmessage.activities.widget.ActionBarFactory.createActionBar(header, com.skt.prod.tmessage.activities.widget.ActionBarStyle.DEFAULT);

        headerBar.setTitle(getString(R.string.picture));

        Resources resources = com.skt.prod.tmessage.application.TApplication.getInstance().getResources();
        headerBar.setBackgroundColor(resources.getColor(R.color.black_2_90));
        headerBar.setTitleColor(resources.getColor(R.color.black_1));
        headerBar.setBottomLineVisibility(View.GONE);

        // 채팅뷰로 이동하는 버튼 추가
        boolean chatButtonEnabled = getIntent().getBooleanExtra("show_move_message_button", false);

        // The button that opens the conversation is added only when open asked for it.
        if (chatButtonEnabled) {
            headerBar.addRightItem(com.skt.prod.tmessage.activities.widget.ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_GO_CONVERSATION_VIEW);
        }
    }

    @Override
    public final void onActionBarItemClick(com.skt.prod.tmessage.activities.widget.ActionBarItemStyle e) {
        if (e == com.skt.prod.tmessage.activities.widget.ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_GO_CONVERSATION_VIEW) {
            // 선택된 이미지의 정보를 가져온다.
            Uri currentUri = getUriAt(currentPosition);

            if ( currentUri != null) {
                new LoadThreadTask(TMmsInThreadImageViewerActivity.this, currentUri ).executeSerialOrParallel(false, null);
            }
        } else {
            super.onActionBarItemClick(e);
        }
    }

    @Override
    protected final void selectPendingImage() {
        super.selectPendingImage();

        // Runs only while a start image is pending and the pager adapter exists. The records are
        // searched for the first one whose uri string equals it; for example, items a, b, c with
        // pending b select index 1.
        if (pendingUri != null && pagerAdapter != null) {
            ImagePagerAdapter adapter = pagerAdapter;
            int count = adapter.getCount();
            String target = pendingUri.toString();

            // Falls back to the first image when the pending one is not in the list
            int index = 0;
            while (true) {
                if (index >= count) {
                    index = 0;
                    break;
                }
                if (((TImageData) adapter.items.get(index)).uri.equals(target)) {
                    break;
                }
                index++;
            }
            setCurrentImage(index);
            pendingUri = null;
        }
    }

    @Override
    protected final List loadInitialImages() {
        // The whole list for this thread id and address, fetched in the loader's background step.
        return MmsPartHelper.getImageDataList(threadId, address);
    }

    @Override
    protected final List loadNewerImages(TImageData baseItem) {
        // An empty result makes ImageListLoader clear visibleOnStart, which ends newer-item
        // paging.
        return new ArrayList();
    }

    @Override
    protected final List loadOlderImages(TImageData baseItem) {
        // An empty result makes ImageListLoader clear pendingLoad, which ends older-item paging.
        return new ArrayList();
    }
}
