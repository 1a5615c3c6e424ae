/*
 * A horizontally scrolling strip of month labels, one TTextView per SplitCode item, with the year
 * label drawn above each run of visible months that share a year. setData copies the items,
 * selects the last one and calls buildMonthViews, which rebuilds the children and restyles them so
 * the selected month is larger, bold and in the selected color. scrollToChild uses centerOffset,
 * which onMeasure sets to half the measured width, to place a child's left edge plus an offset at
 * the horizontal middle. onDraw groups the visible children by major, then draws each group's year
 * text and a divider line at the group's left edge; only selectedIndex survives save and restore.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.StyleableAttrs;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.model.SplitCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HorizontalMonthPickerView extends HorizontalScrollView {

    /**
     * Stored by setOnPageClickListener; the clicks themselves go through MonthClickListener
     * objects created in buildMonthViews.
     */
    MonthSelectListener pageClickListener = null;

    /**
     * Index into items of the highlighted month; setData sets it to the last index, which is -1
     * for an empty list.
     */
    int selectedIndex = 0;
    /**
     * Pixels subtracted from the scroll target; the 200 default holds only until the first
     * onMeasure replaces it with half the width.
     */
    int centerOffset = 200;
    /**
     * These sizes start as dp values and are converted to pixels in the constructor before any
     * attribute overrides are read.
     */
    private int lineMargin = 20;
    private int topPadding = 50;
    private int smallTextSize = 14;
    private int selectedTextSize = 18;
    private int labelSize = 12;
    private int yearTextSize = 12;

    private int normalTextColor = Integer.MAX_VALUE;
    private int selectedTextColor = Color.WHITE;

    private int spacing = 4;
    private int itemWidth = 80;

    /**
     * Last target passed to scrollTo, so repeated calls with the same result do not scroll again.
     */
    int lastScrollX = 0;

    private int lineColor = 0;
    private float lineWidth = 0;

    private static final int[] styleAttrs = new int[] {
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    private final LinearLayout.LayoutParams itemLayoutParams;
    /**
     * Rebuilt on every draw: maps each visible item's major to the indices of its visible
     * children, in ascending order.
     */
    private final HashMap yearToIndices = new HashMap() ;
    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint();

    /**
     * Sizes from the last measure specs; the defaults apply only before the first onMeasure.
     */
    private int viewWidth = 1080;
    private int viewHeight = 1080;

    final LinearLayout container;
    /**
     * Holds a copy of the list given to setData; every element is cast to SplitCode.
     */
    final ArrayList items = new ArrayList();
    /**
     * Item count at the last buildMonthViews, used as the "nothing to show" guard in onDraw and
     * scrollToChild.
     */
    int monthCount;

	public HorizontalMonthPickerView(Context context) {
        this(context, null);
    }

    public HorizontalMonthPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalMonthPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setFillViewport(true);
        setWillNotDraw(false);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams( new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) );
        addView(container);

        // The dp conversion runs before the styled attributes are read, so a size given in the
        // layout replaces the converted default instead of being converted again.
        DisplayMetrics dm = TApplication.getInstance().getResources().getDisplayMetrics();
        lineMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineMargin, dm);
        smallTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, smallTextSize, dm);
        selectedTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, selectedTextSize, dm);
        labelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, labelSize, dm);
        yearTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, yearTextSize, dm);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, dm);
        topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topPadding, dm);
        itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemWidth, dm);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, styleAttrs);
        // The textSize attribute, index 0 of styleAttrs, overrides the unselected month text size.
        smallTextSize = typedArray.getDimensionPixelSize(0, smallTextSize);
        lineColor    = TApplication.getInstance().getResources().getColor(R.color.gray_4);
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, dm);
        typedArray.recycle();

        // PagerSlidingTabStrip attributes
        typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.PagerSlidingTabStrip);
        lineMargin = typedArray.getDimensionPixelSize(6, lineMargin);
        normalTextColor = typedArray.getColor(8, normalTextColor);
        selectedTextColor = typedArray.getColor(9, selectedTextColor);
        typedArray.recycle();

        // One LayoutParams instance is shared by all month children: content width, full height.
        itemLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);


        linePaint.setAntiAlias( true );
        linePaint.setColor( lineColor );
        linePaint.setStrokeWidth( lineWidth );


        textPaint.setAntiAlias( true );
        textPaint.setColor( 0xff000000 );
        // textPaint is used only for the year labels in onDraw, so it takes the year text size.
        textPaint.setTextSize( yearTextSize );
    }

    // 지정한 위치의 항목이 화면 가운데 오도록 스크롤
    static void scrollToChild(HorizontalMonthPickerView view, int position, int offset) {
        // With no months there are no children, so getChildAt would return null.
        if (view.monthCount != 0) {
            int scrollX = view.container.getChildAt(position).getLeft() + offset;
            // Only the very first position with no offset scrolls to exactly its left edge;
            // anything else is moved back by half the width, e.g. left 800 and width 1080 give
            // scrollX 800 - 540 = 260.
            if (position > 0 || offset > 0) {
                scrollX -= view.centerOffset;
            }
            if (scrollX != view.lastScrollX) {
                view.lastScrollX = scrollX;
                view.scrollTo(scrollX, 0);
            }
        }
    }
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Half the measured width, e.g. 1080 gives 540, is the distance scrollToChild uses to
        // bring a point to the middle.
        centerOffset = viewWidth / 2;
    }

	public void setData(ArrayList datas) {
        items.clear();
        items.addAll(datas);

        // Selecting the last item means the newest entry starts highlighted when the list is in
        // ascending order.
        selectedIndex = items.size() -1; // 초기값 마지막 항목으로 설정

        buildMonthViews();
    }
	
	public void setOnPageClickListener(MonthSelectListener listener) {
		this.pageClickListener = listener;
	}

    public final void buildMonthViews() {
        container.removeAllViews();
        monthCount = getCount();
        String item = "";

        for (int i = 0; i < monthCount; i++) {
            // The label is the item's minor value followed by the localized month word.
            item = ((SplitCode)items.get(i)).minor + TApplication.getInstance().getResources().getString(R.string.word_month);

            TTextView tv = new TTextView(getContext());
            tv.setText(item);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine();
            tv.setWidth(itemWidth);
            tv.setFocusable(true);
            // Each listener is given this view and the child's index i, the same index used for
            // items and container.
            tv.setOnClickListener(new MonthClickListener(this, i));
            tv.setPadding(0, topPadding, 0, 0);
            container.addView(tv, i, itemLayoutParams);
        }

        updateTextStyles();

        // The listener is registered after the children are added so it runs on a global layout
        // pass that includes them.
        getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToCurrentItemListener(this));
    }

    private void updateTextStyles() {
        for (int i = 0; i < monthCount; i++) {
            View v = container.getChildAt(i);

            if (v instanceof TextView) {

                TextView tv = (TextView) v;

                // 글자 크기
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedIndex == i ? selectedTextSize : smallTextSize);
                // 글자 색
                tv.setTextColor( selectedIndex == i ? selectedTextColor : normalTextColor );
                // 글자 굵기
                tv.setTypeface( selectedIndex == i ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT );
            }
        }
    }
	
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode() || monthCount == 0) {
            return;
        }

        yearToIndices.clear();

        final Rect rect = new Rect();
        // rect is passed to getLocalVisibleRect below, which writes each child's visible area into
        // it.
        this.getHitRect(rect);

        View v;
        for (int i = 0; i < container.getChildCount(); i++) {
            v = container.getChildAt(i);

            Rect r = new Rect();
            v.getHitRect(r);

            // True when any part of the child is on screen, so only visible months join a year
            // group.
            boolean visibleLocal = v.getLocalVisibleRect(rect);

            if (visibleLocal) {
                ArrayList indices = (ArrayList) yearToIndices.get(((SplitCode)items.get(i)).major);
                // A year seen for the first time gets a new list; later children of the same year
                // append to it.
                if (TextValidator.isEmpty(indices)) {
                    indices = new ArrayList();
                }

                indices.add(i);
                yearToIndices.put(((SplitCode)items.get(i)).major, indices);
            }
        }

        Iterator iterator = yearToIndices.keySet().iterator();
        while (iterator.hasNext()) {
            int yearKey = (int) iterator.next();
            ArrayList indices = (ArrayList) yearToIndices.get(yearKey);
            int firstIndex = (int) indices.get(0);
            // Because indices were appended in ascending order, the first and last entries are the
            // group's outer children.
            int lastIndex = indices.size() > 1 ? (int) indices.get(indices.size() - 1) : (int) indices.get(0);

            View tempStart = container.getChildAt(firstIndex);
            View tempEnd = container.getChildAt(lastIndex);

            int[] globalLocationStart = new int[2];
            int[] globalLocationEnd = new int[2];

            tempStart.getLocationOnScreen(globalLocationStart);
            tempEnd.getLocationOnScreen(globalLocationEnd);

            // These are container coordinates, which the scrolled canvas draws in directly.
            float left = tempStart.getLeft();
            float right = tempEnd.getRight();


            // The year label is bold when its group's year equals the selected month's year.
            if (((SplitCode)items.get(firstIndex)).major == ((SplitCode)items.get(selectedIndex)).major) {
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            } else {
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            }

            // 화면 좌측으로 나간 경우 보이는 영역의 시작부터 그린다.
            if (globalLocationStart[0] < 0) {
                // Moves the start right by the part hidden off the left, e.g. a screen x of -120
                // adds 120 to left.
                left += (globalLocationStart[0] * -1);
            }

            // 화면 우측으로 나간경우 우측 정렬되게 한다.
            if (globalLocationEnd[0] + tempEnd.getWidth() > viewWidth) {
                // Pulls the end back by the part past the right edge, e.g. end at 1000 with width
                // 240 and viewWidth 1080 subtracts 160.
                right = (viewWidth + right) - ((globalLocationEnd[0] + tempEnd.getWidth()));
            }

            String year = ((SplitCode)items.get(firstIndex)).major + TApplication.getInstance().getResources().getString(R.string.word_year);
            float textLen = textPaint.measureText(year);
            // With text 100 px wide, the span must exceed 50 px; otherwise neither the label nor
            // the divider is drawn.
            if (right - left > textLen / 2) { // 그릴 텍스트 길이의 반정도 남을경우에만 그림.
                // The text is centered between left and right, with its baseline at yearTextSize
                // plus two spacings.
                canvas.drawText( year , (right + left) / 2 - textLen / 2 , yearTextSize + spacing * 2, textPaint );
                // The divider runs at the group's left edge from two spacings down to half a
                // lineMargin above the bottom.
                canvas.drawLine(left, spacing * 2, left, viewHeight - lineMargin/2, linePaint);
            }
        }
    }
	
	@Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state is assumed to be the SavedState produced by onSaveInstanceState.
        SavedState savedState = (SavedState)state;

        super.onRestoreInstanceState(savedState.getSuperState());

        // Only the selected index is restored; the month views still come from setData.
        selectedIndex = savedState.selectedIndex;

        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);

        savedState.selectedIndex = selectedIndex;

        return savedState;
    }

    final int getCurrentItem() {
        return this.selectedIndex;
    }

    private int getCount() {
        return items.size();
    }

    /**
     * Adds the selected index to the parent's saved state; CREATOR is how Parcelable rebuilds
     * instances.
     */
    static class SavedState extends View.BaseSavedState
    {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
        int selectedIndex;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);

            // The index is read after the parent state, in the same order writeToParcel writes it.
            selectedIndex = in.readInt();
        }

        /**
         * Save this object to the provided <code>out</code> parcel.
         *
         * @see Parcelable#writeToParcel(Parcel, int)
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The parent state must be written first to match the read order in the Parcel
            // constructor.
            super.writeToParcel(out, flags);
            out.writeInt(selectedIndex);
        }
    }
}
