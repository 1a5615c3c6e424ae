/*
 * Draws a vertical strip of fifteen fixed section titles and turns touches on it into list jumps.
 * The touch's y coordinate picks a row of equal height. That row's title goes to the
 * SectionIndexer, and the pinned-header ListView scrolls to the position it returns. While a
 * finger is down, the optional index TextView shows the touched title and onDraw highlights that
 * row. On release, the optional Handler is sent delayed messages. The list view, indexer, index
 * view and handler are all set from outside, and touches are ignored until a list view is set.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

public class IndexBar extends View
{
    /**
     * Title text size in pixels: 12dp converted with the application's display metrics.
     */
    private float textSize;

    private Paint paint;
    private SectionIndexer sectionIndexer = null;
    private ListView pinnedHeaderListView;
    /**
     * Static, so every IndexBar shares one array; each initialize call replaces it with the same
     * fifteen titles, and its length sets the row count for both touch handling and drawing.
     */
    private static Object[] sectionTitles;
    private static String emptyText = "";

    private TextView indexView;
    private Handler dismissHandler;
    /**
     * Title of the row under the finger, or null when no touch is in progress; onDraw highlights
     * the row whose title equals it.
     */
    private String selectedSection;

    public IndexBar(Context context)
    {
        super(context);
        initialize();
    }

    public IndexBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize()
    {
        sectionTitles = new Object[]{ "#", "ㄱ", "ㄷ", "ㅂ", "ㅇ", "ㅊ", "ㅌ", "ㅎ",  "A", "E", "I", "M", "Q", "U", "Z" };

        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, TApplication.getInstance().getResources().getDisplayMetrics());
        paint = new Paint();
    }

    public void setPinnedHeaderListView(ListView pinnedHeaderListView)
    {
        this.pinnedHeaderListView = pinnedHeaderListView;
    }

    public void setSectionIndexer(SectionIndexer sectionIndexer)
    {
        this.sectionIndexer = sectionIndexer;
    }

    public void setIndexView(TextView indexView)
    {
        this.indexView = indexView;
        // Starts hidden; onTouchEvent shows it on the first down or move.
        this.indexView.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean ret = false;

        super.onTouchEvent(event);

        if (pinnedHeaderListView != null)
        {
            ret = true;

            // Row height is the integer height divided by the title count, minus one: a 300px view
            // gives 300 / 15 - 1 = 19, so y = 100 maps to row 5.
            int h = getMeasuredHeight() / sectionTitles.length - 1;
            int i = (int) event.getY();
            // h is zero or less on a very short view; every touch then maps to row 0 instead of
            // dividing by zero.
            int idx = (h > 0) ? (i / h) : 0;

            // Touches above or below the view give a y outside the rows, so the index is clamped
            // to the first or last title.
            if (idx >= sectionTitles.length)
            {
                idx = sectionTitles.length - 1;
            }
            else
            {
                if (idx < 0)
                {
                    idx = 0;
                }
            }

            // null becomes "" so the comparison after the switch can run; since "" never equals
            // null, every up or cancel leads to a redraw.
            String oldSection = null == this.selectedSection ? "" : this.selectedSection;
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setSelected(true);

                if(this.dismissHandler != null)
                {
                    // Cancels messages 1 and 2 queued by an earlier ACTION_UP so they do not fire
                    // while the finger is down again.
                    this.dismissHandler.removeMessages(1);
                    this.dismissHandler.removeMessages(2);
                }
                this.selectedSection = sectionTitles[idx].toString();

                // The title's first character, widened to int, is what the indexer receives as the
                // section.
                int position = this.sectionIndexer.getPositionForSection(this.selectedSection.charAt(0));
                if(this.indexView != null)
                {
                    this.indexView.setText(this.sectionTitles[idx].toString());
                    this.indexView.setVisibility(VISIBLE);
                }

                if (position == ListView.INVALID_POSITION)
                {
                    // With no matching list row, the jump, the pressed state and the redraw check
                    // are all skipped, though the index view already shows the title.
                    return true;
                }

                pinnedHeaderListView.setSelection(position);
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                setSelected(false);

                if(this.dismissHandler != null)
                {
                    // Both messages fire one second after the finger lifts.
                    this.dismissHandler.sendEmptyMessageDelayed(1, 1000L);
                    this.dismissHandler.sendEmptyMessageDelayed(2, 1000L);
                }
                this.selectedSection = null;
                setPressed(false);
               break;
            default:
                // Cancel and other actions clear the selection without changing the pressed state
                // or the handler.
                this.selectedSection = null;
                break;
            }

            if (!oldSection.equals(this.selectedSection))
            {
                invalidate();
            }
        }

        return ret;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        float widthCenter = getMeasuredWidth() / 2;
        // Same row-height formula as onTouchEvent, so drawn rows line up with touch rows; the text
        // baseline sits two thirds down each row, about 12.7px when h is 19.
        float h = getMeasuredHeight() / sectionTitles.length - 1;
        float baseY = 2.0F * h / 3.0F;

        for (int i = 0; i < sectionTitles.length; i++)
        {
            String title = String.valueOf(sectionTitles[i]);

            if (isPressed())
            {
                if (title.equals(this.selectedSection))
                {
                    paint.setColor(TApplication.getInstance().getResources().getColor(R.color.blue_3));
                    // The highlight is drawn before the title text so the text stays on top.
                    canvas.drawRect(0, i * h, getMeasuredWidth(), (i + 1) * h, paint);
                }
                paint.setColor(TApplication.getInstance().getResources().getColor(R.color.white_1));
            }
            else
            {
                paint.setColor(TApplication.getInstance().getResources().getColor(R.color.gray_5));
            }

            canvas.drawText(title, widthCenter, i * h + baseY, paint);
        }

        // The background follows the pressed state set in onTouchEvent and is applied again on
        // every draw.
        if (isPressed())
        {
            this.setBackgroundResource(R.drawable.contact_index_bg);
        }
        else
        {
            this.setBackgroundColor(Color.TRANSPARENT);
        }

        super.onDraw(canvas);
    }

    public void setDismissHandler(Handler dismissHandler)
    {
        this.dismissHandler = dismissHandler;
    }

}
