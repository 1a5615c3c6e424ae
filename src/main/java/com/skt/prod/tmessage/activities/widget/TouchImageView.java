/*
 * Zooms and moves an image by keeping its own Matrix as the ImageView's image matrix, with scale
 * type MATRIX. fitImageToView works out the fitted size, matchViewWidth by matchViewHeight, and
 * resets currentScale to 1 whenever the drawable or the view size changes. scaleImage changes the
 * matrix and currentScale together, and fixScaleTranslation and fixTranslation then clamp the
 * offsets so the image edges stay outside the view edges. Touches go to a listener installed in
 * init, while setOnTouchListener only stores the caller's listener in userTouchListener.
 * toBitmapPoint and toViewPoint convert between view coordinates and drawable coordinates.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView of the image viewer pages: pinch or double tap zooms, drag and fling move the zoomed
 * image. The image is fitted to the view (FIT_CENTER) at scale 1; zoom runs from minScale to
 * maxScale, and a pinch may overshoot that range by 25% before it springs back.
 */
public class TouchImageView extends ImageView {

    /**
     * With the starting minScale 1 and maxScale 3, these multipliers let a pinch stretch from 0.75
     * to 3.75.
     */
    private static final float SUPER_MIN_MULTIPLIER = .75f;
    private static final float SUPER_MAX_MULTIPLIER = 1.25f;

    Context context;
    Matrix matrix;
    float[] matrixValues;
    TouchState state;
    // scale relative to the fitted image (1 = fitted)
    float currentScale;
    float minScale;
    float maxScale;
    private float superMinScale;
    private float superMaxScale;
    int viewWidth;
    int viewHeight;
    // size of the fitted image at scale 1
    private float matchViewWidth;
    private float matchViewHeight;
    FlingRunnable fling;
    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;
    GestureDetector.OnDoubleTapListener doubleTapListener = null;
    View.OnTouchListener userTouchListener = null;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        matrix = new Matrix();
        matrixValues = new float[9];
        currentScale = 1;
        minScale = 1;
        maxScale = 3;
        // The stretch limits are computed once from the starting min and max.
        superMinScale = SUPER_MIN_MULTIPLIER * minScale;
        superMaxScale = SUPER_MAX_MULTIPLIER * maxScale;
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        setState(TouchState.NONE);
        // This calls super because this class's own setOnTouchListener only records a user
        // listener and would not install this one.
        super.setOnTouchListener(new TouchDragListener(this));
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // The listener is only stored; the internal touch listener stays attached to the view.
        userTouchListener = listener;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Each new image is fitted again, which resets the zoom to 1.
        fitImageToView();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImageToView();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImageToView();
    }

    final void setState(TouchState state) {
        this.state = state;
    }

    final float getImageWidth() {
        return matchViewWidth * currentScale;
    }

    final float getImageHeight() {
        return matchViewHeight * currentScale;
    }

    /**
     * Lets a ViewPager page on only when the image is already at its edge in that direction.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        matrix.getValues(matrixValues);
        float x = matrixValues[Matrix.MTRANS_X];
        // An image narrower than the view cannot move sideways, so the pager may page in either
        // direction.
        if (getImageWidth() < viewWidth) {
            return false;
        } else if (x >= -1 && direction < 0) {
            return false;
        } else if (Math.abs(x) + viewWidth + 1 >= getImageWidth() && direction > 0) {
            return false;
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // A change in size fits the image again and drops any zoom.
        fitImageToView();
    }

    /**
     * Fits the drawable into the view (centered, aspect kept) and resets the zoom.
     */
    private void fitImageToView() {
        Drawable drawable = getDrawable();
        // Returns early until both a measurable drawable and a view size exist. matrix is still
        // null if an ImageView constructor sets an image before init runs.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || matrix == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // The smaller ratio makes the image fit on both axes. Example: a 1080x1920 view and a
        // 2000x1000 drawable give min(0.54, 1.92) = 0.54, so the fitted image is 1080x540 and is
        // moved down by (1920-540)/2 = 690.
        float scale = Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
        matchViewWidth = scale * drawableWidth;
        matchViewHeight = scale * drawableHeight;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - matchViewWidth) / 2, (viewHeight - matchViewHeight) / 2);
        currentScale = 1;
        fixTranslation();
        setImageMatrix(matrix);
    }

    /**
     * Keeps the image edges from moving inside the view edges.
     */
    final void fixTranslation() {
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];
        // getImageWidth multiplies the fitted size by currentScale, so these bounds are right only
        // while currentScale matches the matrix scale.
        float fixTransX = getFixTranslation(transX, viewWidth, getImageWidth());
        float fixTransY = getFixTranslation(transY, viewHeight, getImageHeight());
        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /**
     * Like fixTranslation, and centers an axis on which the image is smaller than the view.
     */
    final void fixScaleTranslation() {
        fixTranslation();
        matrix.getValues(matrixValues);
        if (getImageWidth() < viewWidth) {
            // Writing the translation directly replaces the clamped value on that axis, so the
            // smaller image sits centered.
            matrixValues[Matrix.MTRANS_X] = (viewWidth - getImageWidth()) / 2;
        }
        if (getImageHeight() < viewHeight) {
            matrixValues[Matrix.MTRANS_Y] = (viewHeight - getImageHeight()) / 2;
        }
        matrix.setValues(matrixValues);
    }

    private static float getFixTranslation(float trans, float viewSize, float contentSize) {
        float minTrans;
        float maxTrans;
        // Content smaller than the view may move between 0 and the space left over; larger content
        // may move between viewSize minus contentSize (a negative value) and 0. Example: view 1080
        // and content 2160 give the range -1080 to 0, so a translation of -1200 returns a
        // correction of 120.
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }
        if (trans < minTrans) {
            return -trans + minTrans;
        }
        if (trans > maxTrans) {
            return -trans + maxTrans;
        }
        return 0;
    }

    /**
     * A drag moves an axis only where the image is larger than the view.
     */
    static float getFixDragTranslation(float delta, float viewSize, float contentSize) {
        // A zero delta locks any axis that the image does not fill.
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

    /**
     * Multiplies the scale by deltaScale around the focus point, within min/max (or the 25%
     * wider range when stretch is set).
     */
    static void scaleImage(TouchImageView view, double deltaScale, float focusX, float focusY, boolean stretch) {
        float lowerScale = stretch ? view.superMinScale : view.minScale;
        float upperScale = stretch ? view.superMaxScale : view.maxScale;
        float origScale = view.currentScale;
        // When the new scale is clamped, deltaScale is worked out again so the matrix scale still
        // matches currentScale. Example: currentScale 2.8 times 1.2 is 3.36, above 3, so the scale
        // becomes 3 and deltaScale becomes 3/2.8, about 1.071.
        view.currentScale *= deltaScale;
        if (view.currentScale > upperScale) {
            view.currentScale = upperScale;
            deltaScale = upperScale / origScale;
        } else if (view.currentScale < lowerScale) {
            view.currentScale = lowerScale;
            deltaScale = lowerScale / origScale;
        }
        // Scaling about the focus point keeps the content under the fingers in place;
        // fixScaleTranslation then clamps or centers the result.
        view.matrix.postScale((float) deltaScale, (float) deltaScale, focusX, focusY);
        view.fixScaleTranslation();
    }

    /**
     * View coordinates to drawable (bitmap) coordinates.
     */
    static PointF toBitmapPoint(TouchImageView view, float x, float y) {
        view.matrix.getValues(view.matrixValues);
        Drawable drawable = view.getDrawable();
        float origW = drawable.getIntrinsicWidth();
        float origH = drawable.getIntrinsicHeight();
        float transX = view.matrixValues[Matrix.MTRANS_X];
        float transY = view.matrixValues[Matrix.MTRANS_Y];
        // The offset into the displayed image is divided by its displayed size and multiplied by
        // the drawable size. Example: a drawable 2000 wide shown 1080 wide at transX 0 maps x =
        // 540 to 1000.
        return new PointF(((x - transX) * origW) / view.getImageWidth(),
                ((y - transY) * origH) / view.getImageHeight());
    }

    /**
     * Drawable (bitmap) coordinates to view coordinates.
     */
    static PointF toViewPoint(TouchImageView view, float bx, float by) {
        view.matrix.getValues(view.matrixValues);
        Drawable drawable = view.getDrawable();
        // Works out the point as a fraction of the drawable size and applies it to the displayed
        // image; this is the reverse of toBitmapPoint.
        float px = bx / drawable.getIntrinsicWidth();
        float py = by / drawable.getIntrinsicHeight();
        return new PointF(view.matrixValues[Matrix.MTRANS_X] + view.getImageWidth() * px,
                view.matrixValues[Matrix.MTRANS_Y] + view.getImageHeight() * py);
    }

    static void postOnAnimationCompat(View view, Runnable runnable) {
        // postOnAnimation runs the runnable on the next animation frame. Older versions fall back
        // to a delay of one frame at 60 fps, 1000/60 = 16 ms by integer division.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.postOnAnimation(runnable);
        } else {
            view.postDelayed(runnable, 1000 / 60);
        }
    }
}
