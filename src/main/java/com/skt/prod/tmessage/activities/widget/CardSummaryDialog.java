/*
 * Shows a card summary dialog: the constructor inflates the detail layout through BaseDialog,
 * binds a thumbnail, four text views and a profile list, and backs the list with a
 * CardSummaryAdapter over an initially empty list. show() stamps the time the dialog appears and
 * dismiss() reports the span from that stamp to now as a timed stat event under pageId, so the two
 * must run in that order for a meaningful duration.
 */
package com.skt.prod.tmessage.activities.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.stat.StatReporter;

import java.util.ArrayList;

/**
 * 카드 정보 다이얼로그
 */

public final class CardSummaryDialog extends BaseDialog {
    /* 이미지 */
    public CircledImageView thumbnail;

    /* text */
    public TextView titleView;
    public TextView subTitleView;
    public TextView nicknameView;
    public TextView totalView;
    public ListView profileList;

    /* adapter */
    public  CardSummaryAdapter adapter;

    public  Activity  activity;

    /* 통계 로그용 */
    private long lastShownTime = 0l;
    /**
     * Stat page key; dismiss() skips reporting while it is blank.
     */
    private String pageId = null;

    public CardSummaryDialog(Activity activity) {
        super(R.layout.dialog_card_summary_detail, activity);
        pageId = "cg.cs.cp";
        this.activity = activity;

        thumbnail       = (CircledImageView) findViewById(R.id.img_thumbnail);
        titleView       =(TextView) findViewById(R.id.txt_title);
        nicknameView     =(TextView) findViewById(R.id.txt_nickname);
        totalView        =(TextView) findViewById(R.id.txt_total);
        subTitleView     =(TextView) findViewById(R.id.txt_sub_title);
        profileList     =(ListView) findViewById(R.id.listview_profile_list);
        adapter=new CardSummaryAdapter(this, this.activity, new ArrayList<>());
        profileList.setAdapter(adapter);
        // A null listener leaves the list rows without click handling.
        profileList.setOnItemClickListener(null);
    }

    @Override
    public final void show() {
        // 페이지 진입시간 저장
        super.show();
        lastShownTime = System.currentTimeMillis();
    }

    @Override
    public final void dismiss() {
        super.dismiss();

        // 통계로그
        if (! TextValidator.isBlank((CharSequence) pageId)) {
            // If dismiss runs without a prior show, the start passed here is the initial 0 rather
            // than a real timestamp.
            StatReporter.getInstance().addTimedEvent(pageId, lastShownTime, System.currentTimeMillis());
        }
    }

    @Override
    public final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }
}
