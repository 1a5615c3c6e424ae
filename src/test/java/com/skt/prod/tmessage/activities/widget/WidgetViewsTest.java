/*
 * Lays the custom widget views out by hand under a plain Application (the crop test alone switches
 * to TApplication) and drives them with synthetic measure passes and MotionEvents. The layout
 * helper forces an exact size at the origin, so each test controls the pixel values its assertions
 * depend on. The event helper builds a single-pointer event stamped with the current uptime.
 * Several tests lay a view out a second time because they set a selection, panel state or size in
 * between and then check the result of the following pass.
 */
package com.skt.prod.tmessage.activities.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.skt.prod.tmessage.application.TApplication;

/**
 * The image viewer's zoom, the category order drag, the thumbnail strip and the category settings
 * panel, through the widget views those screens use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetViewsTest {

    /**
     * EXACTLY specs make the view take width x height whatever its content wants; layout then
     * places it at (0, 0).
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and meta state is 0.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void touchImageViewFitsThenZoomsWithinMaxScale() {
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication());
        // The bitmap is 200x100 in a 400x400 view, so a 2x fit gives 400x200: the width is exactly
        // full and the height is not.
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        layout(view, 400, 400);

        // fitted: 200x100 scaled by 2 fills the width, so there is nothing to pan
        assertEquals(400f, view.getImageWidth(), 0.01f);
        assertFalse(view.canScrollHorizontally(1));

        // A factor of 2 doubles the image width from 400 to 800, wider than the 400 px view, so
        // the image can now scroll right.
        TouchImageView.scaleImage(view, 2, 200, 200, false);
        assertEquals(800f, view.getImageWidth(), 0.01f);
        assertTrue(view.canScrollHorizontally(1));

        // a zoom past maxScale (3) stops at it
        TouchImageView.scaleImage(view, 10, 200, 200, false);
        // After the earlier factor of 2, a factor of 10 would go far past 3, so currentScale is
        // clamped to exactly maxScale.
        assertEquals(3f, view.currentScale, 0.001f);
    }

    @Test
    public void dragSortListViewReportsDropPositions() {
        // The controller is registered both as float view manager and as touch listener, so it
        // receives the touches and supplies the dragged view.
        DragSortListView list = new DragSortListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new ArrayList<String>(Arrays.asList("a", "b", "c", "d", "e"))));
        DragSortController controller = new DragSortController(list);
        list.setFloatViewManager(controller);
        list.setOnTouchListener(controller);
        final int[] dropped = {-1, -1};
        list.setDropListener(new DropListener() {
            @Override
            public void onDrop(int from, int to) {
                dropped[0] = from;
                dropped[1] = to;
            }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The 2000 px height lets every row be laid out as a child, so getChildAt(1) and
        // getChildAt(3) exist.
        parent.addView(list, new FrameLayout.LayoutParams(400, 2000));
        layout(parent, 400, 2000);

        View second = list.getChildAt(1);
        View fourth = list.getChildAt(3);
        // The touch starts at the vertical middle of row 1.
        int y = second.getTop() + second.getHeight() / 2;
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, y));
        // The drag is already running after the down event alone.
        assertTrue(list.isDragging());
        list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10, fourth.getTop() + fourth.getHeight() / 2));
        list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, fourth.getTop() + fourth.getHeight() / 2));

        assertFalse(list.isDragging());
        // Row 1 dropped on row 3 reports from = 1 and to = 3.
        assertEquals(1, dropped[0]);
        assertEquals(3, dropped[1]);
    }

    @Test
    public void horizontalListViewLaysOutVisibleItemsAndKeepsSelection() {
        // Constructed with a null AttributeSet, as when built in code.
        HorizontalListView list = new HorizontalListView(RuntimeEnvironment.getApplication(), null);
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0,
                Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
                view.setText(getItem(position));
                return view;
            }
        });
        layout(list, 350, 100);
        // 100 px items in 350 px: items 0..3 are on screen
        assertEquals(4, list.getChildCount());
        // Before any selection the strip starts at adapter index 0.
        assertEquals(0, list.firstAdapterIndex);

        // Only items 0..3 fit, so showing item 8 forces the strip to scroll. The second layout
        // pass is where the selection takes effect.
        list.setSelection(8);
        layout(list, 350, 100);
        assertEquals(8, list.getSelectedItemPosition());
        assertTrue(list.firstAdapterIndex > 0);
    }

    @Test
    public void slidingPanelFollowsItsState() {
        // The view added first is the main content, and the second is the panel.
        SlidingUpPanelLayout layout = new SlidingUpPanelLayout(RuntimeEnvironment.getApplication());
        View main = new View(RuntimeEnvironment.getApplication());
        View panel = new View(RuntimeEnvironment.getApplication());
        layout.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // 68 dp converted to px and rounded half up. The collapsed panel leaves exactly this much
        // of itself above the bottom edge.
        int peek = (int) (68 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density + 0.5f);

        layout(layout, 400, 800);
        assertEquals(800 - peek, panel.getTop());

        layout.setPanelState(PanelState.EXPANDED);
        layout(layout, 400, 800);
        // Expanded shows all 300 px of the panel: 800 - 300 = 500.
        assertEquals(500, panel.getTop());

        layout.setPanelState(PanelState.HIDDEN);
        layout(layout, 400, 800);
        // Hidden puts the panel's top at the bottom edge, fully off screen.
        assertEquals(800, panel.getTop());
    }

    @Test
    public void softKeyboardLayoutReportsShowAndHide() {
        SoftKeyboardHandledLinearLayout layout = new SoftKeyboardHandledLinearLayout(RuntimeEnvironment.getApplication());
        final ArrayList<String> calls = new ArrayList<String>();
        layout.setOnSoftKeyboardVisibilityChangeListener(new OnSoftKeyboardVisibilityChangeListener() {
            @Override
            public void onKeyboardShown() {
                calls.add("shown");
            }

            @Override
            public void onKeyboardHidden() {
                calls.add("hidden");
            }
        });
        layout(layout, 400, 1000);
        // the keyboard takes half of the height
        layout(layout, 400, 500);
        // Shrinking from 1000 to 500 px reports shown exactly once.
        assertEquals(Arrays.asList("shown"), calls);

        // The hide report is asserted only after the main looper idles 200 ms, so the layout pass
        // alone is not expected to deliver it.
        layout(layout, 400, 1000);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("shown", "hidden"), calls);
        // The visibility flag is back to false along with the callback.
        assertFalse(layout.keyboardVisible);
    }

    @Test
    @Config(application = TApplication.class)
    public void ratioCropShrinksWhileItsLeftHandleIsDraggedInward() {
        ImageEditCropImageView view = new ImageEditCropImageView(RuntimeEnvironment.getApplication());
        // The 2:1 ratio is set before the bitmap and layout, which fix the crop's starting size.
        view.aspectRatio = 2.0f;
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        layout(view, 400, 400);
        // the image shows as 394 x 394, so the target size maps the crop 1:1
        view.setTargetSize(394, 394);

        // the 2:1 crop starts 295 wide with its left handle at x 52.5, both handles at y 200
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 52.5f, 200));
        // First drag: the left handle moves from 52.5 to 232.5, 180 px inward.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 232.5f, 200));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 232.5f, 200));
        Rect first = view.getCropRect();
        // The second drag starts where the first ended, which assumes the handle followed the
        // finger, and moves 60 px further.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 232.5f, 200));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 292.5f, 200));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 292.5f, 200));
        Rect second = view.getCropRect();

        // Only the direction is checked: narrower and shifted right. Both rectangles go into the
        // failure message.
        assertTrue(first + " then " + second, second.width() < first.width() && second.left > first.left);
    }

    @Test
    public void maxSizeLayoutCapsItsHeight() {
        MaxSizeLinearLayout layout = new MaxSizeLinearLayout(RuntimeEnvironment.getApplication());
        // Even under an exact 500 px spec, the measured height is capped at 300.
        layout.setMaxHeight(300);
        layout(layout, 400, 500);
        assertEquals(300, layout.getMeasuredHeight());
    }
}
