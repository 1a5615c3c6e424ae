/*
 * Shows an image scaled to fit inside the view and lets the user drag a crop rectangle over it.
 * The rectangle moves freely by its corners, or by edge handles that keep width over height fixed
 * when aspectRatio is set. Whenever the image or the view size changes, computeCropRect fits and
 * centers the image through the image matrix and resets both the image bounds and the crop
 * rectangle in view pixels. onTouch picks a drag mode on touch down, then on each move rebuilds
 * the crop rectangle from the copy saved at touch down, clamped to the image bounds and a minimum
 * size. onDraw paints the shade, border and handles from those same fields, and getCropRect
 * converts the result into the space given by setTargetSize.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

public class ImageEditCropImageView extends ImageView implements View.OnTouchListener {
    /**
     * Shared by all instances, and each constructor rescales it from screen density, so it holds
     * the last computed value. Hit boxes around corners or edge midpoints reach this far each way.
     */
    private static int touchRadius = 35;
    /**
     * Smallest width or height a corner or edge drag may leave the crop rectangle with.
     */
    private static int minCropSize = 70;
    
    /**
     * Size of the output space getCropRect maps into; set through setTargetSize.
     */
    private int targetWidth;                              
    private int targetHeight;
    /**
     * Bounds of the displayed image in view pixels, set by computeCropRect; every drag is clamped
     * to them.
     */
    private float imageLeft;
    private float imageTop;
    private float imageRight;
    private float imageBottom;
    /**
     * Current crop rectangle in view pixels, read by onDraw and getCropRect.
     */
    private float cropLeft;
    private float cropTop;
    private float cropRight;
    private float cropBottom;
    /**
     * Copy of the crop rectangle taken at touch down. Each move computes the new rectangle from it
     * plus the total offset since touch down, so offsets do not add up across moves.
     */
    private float startCropLeft;
    private float startCropTop;
    private float startCropRight;
    private float startCropBottom;
    private float viewWidth;
    private float viewHeight;
    /**
     * Width divided by height of the crop rectangle. -1 means free cropping with corner drags, and
     * any other value switches to edge handles. computeCropRect reads it, so it must be set before
     * the image is.
     */
    public float aspectRatio = -1.0f;
    
    /**
     * Which corner, edge or whole-rectangle drag is under way; chosen on touch down and reset to
     * NONE on touch up.
     */
    private int dragMode = NONE;
    private static final int NONE = 0;
    private static final int TL_EDGE = 1;
    private static final int TR_EDGE = 2;
    private static final int BL_EDGE = 3;
    private static final int BR_EDGE = 4;
    private static final int DRAG = 5;
    private static final int LEFT_EDGE = 6;
    private static final int TOP_EDGE = 7;
    private static final int RIGHT_EDGE = 8;
    private static final int BOTTOM_EDGE = 9;

    /**
     * Where the current gesture started, in view coordinates.
     */
    private final PointF touchDownPoint = new PointF();
    
    /**
     * Handle drawables for fixed-ratio mode: the vertical one goes on the top and bottom edges,
     * the horizontal one on the left and right.
     */
    private Drawable horizontalHandle = null;
    private Drawable verticalHandle = null;
    
    /**
     * Fraction of the crop height shaded a second time at its top and bottom; 0 turns these bands
     * off.
     */
    private float paddingRatio = 0.0f;
    private final Paint shadePaint;
    private final Paint paddingPaint;
    private final Paint borderPaint;
    
    public ImageEditCropImageView(Context context) {
        this(context, null);
    }

    public ImageEditCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageEditCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        try {
            // Scales the base radius by density relative to 240 dpi, so at 480 dpi it becomes 70
            // and the minimum crop size 140. If the lookup throws, the earlier values stay.
            touchRadius = (int) (35 * (TApplication.getInstance().getResources().getDisplayMetrics().densityDpi / 240.0f));
            minCropSize = touchRadius * 2;
        } catch (Exception e) {
        }
        
        shadePaint = new Paint();
        shadePaint.setColor(0x7F29292F);

        paddingPaint = new Paint();
        paddingPaint.setColor(0x6629292F);

        borderPaint = new Paint();
        borderPaint.setColor(0x7FFFFFFF);
        borderPaint.setStrokeWidth(TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.crop_area_stroke_width));

        // The view handles its own touches, and the matrix scale type lets computeCropRect place
        // the image through setImageMatrix.
        setOnTouchListener(this);
        setScaleType(ScaleType.MATRIX);
        
        horizontalHandle = TApplication.getInstance().getResources().getDrawable(R.drawable.btn_crop_horizontal_selector);
        verticalHandle = TApplication.getInstance().getResources().getDrawable(R.drawable.btn_crop_vertical_selector);
        // Bounds start at the origin; onDraw moves the canvas to place each handle instead of
        // changing these bounds.
        horizontalHandle.setBounds(0, 0, horizontalHandle.getIntrinsicWidth(), horizontalHandle.getIntrinsicHeight());
        verticalHandle.setBounds(0, 0, verticalHandle.getIntrinsicWidth(), verticalHandle.getIntrinsicHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Errors from drawing the image itself are swallowed so that the crop overlay is still
            // drawn.
            super.onDraw(canvas);
        } catch (Exception e) { }

        if (getDrawable() != null) {
            // Four bands cover everything outside the crop rectangle: full-width strips above and
            // below it, and side strips between cropTop and cropBottom.
            canvas.drawRect(0, 0, viewWidth, cropTop, shadePaint);
            canvas.drawRect(0, cropTop, cropLeft, cropBottom, shadePaint);
            canvas.drawRect(cropRight, cropTop, viewWidth, cropBottom, shadePaint);
            canvas.drawRect(0, cropBottom, viewWidth, viewHeight, shadePaint);
            
            if (paddingRatio > 0.0f) {
                // Both bands are inset from the crop top and bottom by the same amount; a crop 400
                // high with ratio 0.1 gets a 40 px band at each end.
                float paddingHeight = (cropBottom - cropTop) * paddingRatio;
                float paddingTop = cropTop + paddingHeight;
                float paddingBottom = cropBottom - paddingHeight;
                
                canvas.drawRect(cropLeft, cropTop, cropRight, paddingTop, paddingPaint);
                canvas.drawRect(cropLeft, paddingBottom, cropRight, cropBottom, paddingPaint);
            }
            
            canvas.drawLine(cropLeft, cropTop, cropRight, cropTop, borderPaint);
            canvas.drawLine(cropRight, cropTop, cropRight, cropBottom, borderPaint);
            canvas.drawLine(cropLeft, cropTop, cropLeft, cropBottom, borderPaint);
            canvas.drawLine(cropLeft, cropBottom, cropRight, cropBottom, borderPaint);
            
            if (aspectRatio == -1.0f) {
                // Free mode marks each corner with two bars, 20 px long and 6 px thick, lying
                // inside the rectangle.
                canvas.drawRect(cropLeft, cropTop, cropLeft + 20, cropTop + 6, borderPaint);
                canvas.drawRect(cropRight - 20, cropTop, cropRight, cropTop + 6, borderPaint);
                canvas.drawRect(cropRight - 6, cropTop, cropRight, cropTop + 20, borderPaint);
                canvas.drawRect(cropRight - 6, cropBottom - 20, cropRight, cropBottom, borderPaint);
                canvas.drawRect(cropLeft, cropTop, cropLeft + 6, cropTop + 20, borderPaint);
                canvas.drawRect(cropLeft, cropBottom - 20, cropLeft + 6, cropBottom, borderPaint);
                canvas.drawRect(cropLeft, cropBottom - 6, cropLeft + 20, cropBottom, borderPaint);
                canvas.drawRect(cropRight - 20, cropBottom - 6, cropRight, cropBottom, borderPaint);
            } else {
                // Fixed-ratio mode draws one handle centered on the midpoint of each edge, shown
                // pressed while that edge is being dragged. The same drawable serves two edges, so
                // its state is set again before each draw.
                if (dragMode == TOP_EDGE) {
                    verticalHandle.setState(new int[] {android.R.attr.state_pressed});
                } else {
                    verticalHandle.setState(new int[] {android.R.attr.state_empty});
                }
                
                // save and restore keep each translate from shifting the handles drawn after it.
                canvas.save();
                canvas.translate((cropLeft + cropRight - verticalHandle.getIntrinsicWidth()) / 2, cropTop - verticalHandle.getIntrinsicHeight() / 2);
                verticalHandle.draw(canvas);
                canvas.restore();
                
                if (dragMode == LEFT_EDGE) {
                    horizontalHandle.setState(new int[] {android.R.attr.state_pressed});
                } else {
                    horizontalHandle.setState(new int[] {android.R.attr.state_empty});
                }
                    
                canvas.save();
                canvas.translate(cropLeft - horizontalHandle.getIntrinsicWidth() / 2, (cropTop + cropBottom - horizontalHandle.getIntrinsicHeight()) / 2);
                horizontalHandle.draw(canvas);
                canvas.restore();
                
                if (dragMode == BOTTOM_EDGE) {
                    verticalHandle.setState(new int[] {android.R.attr.state_pressed});
                } else {
                    verticalHandle.setState(new int[] {android.R.attr.state_empty});
                }
                
                canvas.save();
                canvas.translate((cropLeft + cropRight - verticalHandle.getIntrinsicWidth()) / 2, cropBottom - verticalHandle.getIntrinsicHeight() / 2);
                verticalHandle.draw(canvas);
                canvas.restore();
                
                if (dragMode == RIGHT_EDGE) {
                    horizontalHandle.setState(new int[] {android.R.attr.state_pressed});
                } else {
                    horizontalHandle.setState(new int[] {android.R.attr.state_empty});
                }
                    
                canvas.save();
                canvas.translate(cropRight - horizontalHandle.getIntrinsicWidth() / 2, (cropTop + cropBottom - horizontalHandle.getIntrinsicHeight()) / 2);
                horizontalHandle.draw(canvas);
                canvas.restore();
            }
        }
        
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputes only when the size or position changed, because recomputing resets the crop
        // rectangle the user may have moved.
        if (changed) {
            computeCropRect();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Each new image refits the view and resets the crop rectangle.
        computeCropRect();
    }

    public final void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        computeCropRect();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        computeCropRect();
    }

    /**
     * Fits the drawable inside the view less 3 px on each side, centers it and places the crop
     * rectangle. It reads getWidth and getHeight, so a call before layout sees a zero size;
     * onLayout calls it again once the size changes.
     */
    private void computeCropRect() {
        // 해당 뷰의 기본 Matrix
        Matrix matrix = new Matrix();
        // Starts from identity values, so the skew and perspective entries stay at their defaults.
        float values[] = new float[9];
        matrix.getValues(values);
        
        viewWidth = getWidth();
        viewHeight = getHeight();
        
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int bitmapWidth = drawable.getIntrinsicWidth();
            int bitmapHeight = drawable.getIntrinsicHeight();

            values[Matrix.MTRANS_X] = 0;
            values[Matrix.MTRANS_Y] = 0;
            
            // Landscape images are first scaled to the view height and others to the view width.
            // The next two checks shrink the scale if that overflows the other axis.
            boolean isFitWidth = (bitmapWidth > bitmapHeight);
            if (!isFitWidth) {
                values[Matrix.MSCALE_X] = (viewWidth - 6.0f) / bitmapWidth;    // 좌우측 테두리 두께 3px 합산(border three pixels in left and right)
                values[Matrix.MSCALE_Y] = (viewWidth - 6.0f) / bitmapWidth;
            }
            
            if (isFitWidth) {
                values[Matrix.MSCALE_X] = (viewHeight - 6.0f) / bitmapHeight;    // 상하단 테두리 두께 3px 합산(border three pixels at top and bottom)
                values[Matrix.MSCALE_Y] = (viewHeight - 6.0f) / bitmapHeight;
            }
            
            int newWidth = (int) (bitmapWidth * values[Matrix.MSCALE_X]);
            int newHeight = (int) (bitmapHeight * values[Matrix.MSCALE_Y]);
            
            // Worked case: a 2000x1000 bitmap in a 1080x1500 view is scaled by 1494/1000, giving
            // width 2988. That exceeds 1074, so the scale becomes 1074/2000, giving 1074x537,
            // which fits the height.
            if (newWidth > viewWidth - 6.0f) {
                values[Matrix.MSCALE_X] = (viewWidth - 6.0f) / bitmapWidth;    // 좌우측 테두리 두께 3px 합산(border three pixels in left and right)
                values[Matrix.MSCALE_Y] = (viewWidth - 6.0f) / bitmapWidth;
            }
            
            if (newHeight > viewHeight - 6.0f) {
                values[Matrix.MSCALE_X] = (viewHeight - 6.0f) / bitmapHeight;    // 상하단 테두리 두께 3px 합산(border three pixels at top and bottom)
                values[Matrix.MSCALE_Y] = (viewHeight - 6.0f) / bitmapHeight;
            }
            
            // Recomputed with the final scale and truncated to whole pixels.
            newWidth = (int) (bitmapWidth * values[Matrix.MSCALE_X]);
            newHeight = (int) (bitmapHeight * values[Matrix.MSCALE_Y]);
            
            // Centers the scaled image; 1074x537 in a 1080x1500 view gives 3 and 481.5.
            values[Matrix.MTRANS_X] = (viewWidth / 2.0f) - (newWidth / 2.0f);
            values[Matrix.MTRANS_Y] = (viewHeight / 2.0f) - (newHeight / 2.0f);

            matrix.setValues(values);
            setImageMatrix(matrix);
            
            // Same centered bounds as the translation, kept for clamping drags and for
            // getCropRect.
            imageLeft = ((viewWidth - newWidth) / 2.0f);
            imageRight = imageLeft + newWidth;
            imageTop = ((viewHeight - newHeight) / 2.0f);
            imageBottom = imageTop + newHeight;
            
            if (aspectRatio == -1.0f) {
                // Free mode starts with the crop covering the whole image.
                cropLeft = ((viewWidth - newWidth) / 2.0f);
                cropRight = newWidth + cropLeft;
                cropTop = ((viewHeight - newHeight) / 2.0f);
                cropBottom = newHeight + cropTop;
            } else {
                float cropWidth;
                float cropHeight;
                // If the full image width at this ratio needs less height than the image has, the
                // crop takes 3/4 of the width and derives its height from it; otherwise it takes
                // 3/4 of the height. Integer division applies: 1074x537 at ratio 1 takes the
                // height branch, giving 537*3/4 = 402 for both sides.
                if ((newWidth / aspectRatio) < newHeight) {
                    cropWidth = newWidth * 3 / 4;
                    cropHeight = cropWidth / aspectRatio;
                } else {
                    cropHeight = newHeight * 3 / 4;
                    cropWidth = cropHeight * aspectRatio;
                }

                // The fixed-ratio crop is centered in the view, which also centers it on the
                // image.
                cropLeft = (viewWidth - cropWidth) / 2.0f;
                cropRight = cropWidth + cropLeft;
                cropTop = (viewHeight - cropHeight) / 2.0f;
                cropBottom = (cropHeight) + cropTop;
            }
        }
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Masks off the pointer index bits so that only the kind of action is compared.
        int actionCode = action & MotionEvent.ACTION_MASK;

        switch (actionCode) {
        case MotionEvent.ACTION_DOWN:
            startCropLeft = cropLeft;
            startCropTop = cropTop;
            startCropRight = cropRight;
            startCropBottom = cropBottom;
            touchDownPoint.set(event.getX(), event.getY());
            dragMode = NONE;
            
            // In free mode, hits are square boxes reaching touchRadius each way around a corner.
            // The left corners are tested before the right ones, so on a crop narrower than twice
            // the radius the left ones win.
            if (aspectRatio == -1.0f) {
                if (event.getX() < cropLeft + touchRadius && event.getX() >= cropLeft - touchRadius) {
                    if (event.getY() < cropTop + touchRadius && event.getY() >= cropTop - touchRadius) {
                        dragMode = TL_EDGE;
                    } else if (event.getY() < cropBottom + touchRadius && event.getY() >= cropBottom - touchRadius) {
                        dragMode = BL_EDGE;
                    }
                } else if (event.getX() < cropRight + touchRadius && event.getX() >= cropRight - touchRadius) {
                    if (event.getY() < cropTop + touchRadius && event.getY() >= cropTop - touchRadius) {
                        dragMode = TR_EDGE;
                    } else if (event.getY() < cropBottom + touchRadius && event.getY() >= cropBottom - touchRadius) {
                        dragMode = BR_EDGE;
                    }
                }
            } else {
                // In fixed-ratio mode, hit boxes sit around the edge midpoints, and the top and
                // bottom are tested before the left and right.
                if (event.getX() >= (cropLeft + cropRight) / 2.0f - touchRadius && event.getX() < (cropLeft + cropRight) / 2.0f + touchRadius) {
                    if (event.getY() < cropTop + touchRadius && event.getY() >= cropTop - touchRadius) {
                        dragMode = TOP_EDGE;
                    } else if (event.getY() < cropBottom + touchRadius && event.getY() >= cropBottom - touchRadius) {
                        dragMode = BOTTOM_EDGE;
                    }
                } else if (event.getY() >= (cropTop + cropBottom) / 2.0f - touchRadius && event.getY() < (cropTop + cropBottom) / 2.0f + touchRadius) {
                    if (event.getX() < cropLeft + touchRadius && event.getX() >= cropLeft - touchRadius) {
                        dragMode = LEFT_EDGE;
                    } else if (event.getX() < cropRight + touchRadius && event.getX() >= cropRight - touchRadius) {
                        dragMode = RIGHT_EDGE;
                    }
                }
                    
            }
            
            // A touch strictly inside the rectangle that hit no handle moves the whole rectangle.
            if (dragMode == NONE && event.getX() > cropLeft && event.getX() < cropRight && event.getY() > cropTop && event.getY() < cropBottom) {
                dragMode = DRAG;
            }
            
            if (dragMode == NONE) {
                // The border paint is switched to this color here and on touch up, and stays that
                // way for later draws.
                borderPaint.setColor(0xffffffff);
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            // Ending the gesture stops further moves from changing the crop and clears the pressed
            // handle.
            dragMode = NONE;
            borderPaint.setColor(0xffffffff);
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            // A gesture that started outside the rectangle and away from every handle does nothing
            // while moving.
            if (dragMode == NONE) {
                break;
            }
            
            // Total offset from the touch-down point, applied to the saved rectangle.
            float dx = event.getX() - touchDownPoint.x;
            float dy = event.getY() - touchDownPoint.y;

            if (dragMode == DRAG) {
                // Clamps the offset so the rectangle keeps its size and stays inside the image.
                // With imageLeft 3, start left 100, width 400 and imageRight 1077, dx -200 becomes
                // -97 and dx 700 becomes 577.
                if (startCropLeft + dx < imageLeft) {
                    dx = imageLeft - startCropLeft;
                } else if (startCropLeft + dx > imageRight - (startCropRight - startCropLeft)) {
                    dx = (imageRight - (startCropRight - startCropLeft)) - startCropLeft;
                }

                if (startCropTop + dy < imageTop) {
                    dy = imageTop - startCropTop;
                } else if (startCropTop + dy > imageBottom - (startCropBottom - startCropTop)) {
                    dy = (imageBottom - (startCropBottom - startCropTop)) - startCropTop;
                }

                cropLeft = startCropLeft + dx;
                cropTop = startCropTop + dy;
                cropRight = startCropRight + dx;
                cropBottom = startCropBottom + dy;
            } else {
                if (aspectRatio == -1.0f) {
                    switch (dragMode) {
                        case TL_EDGE:
                            // Each dragged edge is clamped on its own: it may not pass the image
                            // bound and must stay at least minCropSize from the opposite edge,
                            // which keeps its start position.
                            if (startCropLeft + dx < imageLeft) {
                                cropLeft = imageLeft;
                            } else if (startCropLeft + dx > startCropRight - minCropSize) {
                                cropLeft = startCropRight - minCropSize;
                            } else {
                                cropLeft = startCropLeft + dx;
                            }
        
                            if (startCropTop + dy < imageTop) {
                                cropTop = imageTop;
                            } else if (startCropTop + dy > startCropBottom - minCropSize) {
                                cropTop = startCropBottom - minCropSize;
                            } else {
                                cropTop = startCropTop + dy;
                            }
                            break;
                        case TR_EDGE:
                            if (startCropRight + dx > imageRight) {
                                cropRight = imageRight;
                            } else if (startCropRight + dx < startCropLeft + minCropSize) {
                                cropRight = startCropLeft + minCropSize;
                            } else {
                                cropRight = startCropRight + dx;
                            }
        
                            if (startCropTop + dy < imageTop) {
                                cropTop = imageTop;
                            } else if (startCropTop + dy > startCropBottom - minCropSize) {
                                cropTop = startCropBottom - minCropSize;
                            } else {
                                cropTop = startCropTop + dy;
                            }
                            break;
        
                        case BL_EDGE:
                            if (startCropLeft + dx < imageLeft) {
                                cropLeft = imageLeft;
                            } else if (startCropLeft + dx > startCropRight - minCropSize) {
                                cropLeft = startCropRight - minCropSize;
                            } else {
                                cropLeft = startCropLeft + dx;
                            }
        
                            if (startCropBottom + dy > imageBottom) {
                                cropBottom = imageBottom;
                            } else if (startCropBottom + dy < startCropTop + minCropSize) {
                                cropBottom = startCropTop + minCropSize;
                            } else {
                                cropBottom = startCropBottom + dy;
                            }
                            break;
        
                        case BR_EDGE:
                            if (startCropRight + dx > imageRight) {
                                cropRight = imageRight;
                            } else if (startCropRight + dx < startCropLeft + minCropSize) {
                                cropRight = startCropLeft + minCropSize;
                            } else {
                                cropRight = startCropRight + dx;
                            }
        
                            if (startCropBottom + dy > imageBottom) {
                                cropBottom = imageBottom;
                            } else if (startCropBottom + dy < startCropTop + minCropSize) {
                                cropBottom = startCropTop + minCropSize;
                            } else {
                                cropBottom = startCropBottom + dy;
                            }
                            break;
                    }
                } else {
                    switch (dragMode) {
                        // For the left edge in fixed-ratio mode, the horizontal change is clamped
                        // and then turned into half a height change, dy2, added to both top and
                        // bottom. dLeft shifts the whole vertical span to keep it inside the
                        // image. Moving left by 40 at ratio 1 gives dy2 20, so the top rises 20
                        // and the bottom drops 20.
                        case LEFT_EDGE:
                            if (startCropLeft + dx < imageLeft) {
                                dx = imageLeft - startCropLeft;
                            } else if (startCropLeft + dx > startCropRight - minCropSize) {
                                dx = startCropRight - minCropSize - startCropLeft;
                            }
                            
                            // dLeft and dy2 are scoped to the whole switch block; the later cases
                            // reuse them and assign them before reading.
                            float dLeft = 0.0f;
                            float dy2 = -(dx / aspectRatio) / 2.0f;
                            
                            // If growing would push the top above the image, the span shifts down.
                            // If the bottom then passes the image, dy2 is cut by half the overflow
                            // and the shift is recomputed.
                            if (startCropTop + dLeft - dy2 < imageTop) {
                                dLeft = imageTop - startCropTop + dy2;
                                if (startCropBottom + dLeft + dy2 > imageBottom) {
                                    dy2 = dy2 - ((startCropBottom + dLeft + dy2 - imageBottom) / 2.0f);
                                    dLeft = imageTop - startCropTop + dy2;
                                }
                            } else if (startCropTop + dLeft - dy2 > startCropBottom - minCropSize) {
                                dy2 = startCropTop - (startCropBottom - minCropSize);
                                dLeft = 0.0f;
                            } else {
                                dLeft = 0.0f;
                            }
                          
                            // Same correction against the image bottom: the span shifts up, and
                            // dy2 is trimmed if the top then overflows.
                            if (startCropBottom + dLeft + dy2 > imageBottom) {
                                dLeft = imageBottom - startCropBottom - dy2;
                                if (startCropTop + dLeft - dy2 < imageTop) {
                                    dy2 = dy2 - (((imageTop) - (startCropTop + dLeft - dy2)) / 2.0f);
                                    dLeft = imageBottom - startCropBottom - dy2;
                                }
                            } else if (startCropBottom + dy2 < startCropTop + minCropSize) {
                                dy2 = (startCropTop + minCropSize) - startCropBottom;
                            }
                            
                            // The width change is rebuilt from the final dy2 so the ratio holds
                            // after any trimming.
                            dy = -(dy2 * aspectRatio) * 2.0f;
                            // The rectangle is updated only when the result fits the image;
                            // otherwise it keeps the result of the previous move.
                            if (startCropLeft + dy >= imageLeft && startCropTop + dLeft - dy2 >= imageTop && (startCropBottom + dLeft + dy2) <= imageBottom) {
                                cropLeft = startCropLeft + dy;
                                cropTop = startCropTop + dLeft - dy2;
                                cropBottom = startCropBottom + dLeft + dy2;
                            }
                            break;
                        // The top edge follows the left-edge logic with the axes swapped. dLeft is
                        // half the width change applied to both sides, dx2 shifts the span
                        // sideways, and the top moves by the height derived back from dLeft while
                        // the bottom stays put. At ratio 2, dy -10 gives dLeft 10, which widens
                        // the crop by 20 and raises the top by 10.
                        case TOP_EDGE:
                            if (startCropTop + dy < imageTop) {
                                dy = imageTop - startCropTop;
                            } else if (startCropTop + dy > startCropBottom - minCropSize) {
                                dy = startCropBottom - minCropSize - startCropTop;
                            }
                            
                            dLeft = -(dy * aspectRatio) / 2.0f;
                            float dx2 = 0.0f;
                            
                            if (startCropLeft + dx2 - dLeft < imageLeft) {
                                dx2 = imageLeft - startCropLeft + dLeft;
                                if (startCropRight + dx2 + dLeft > imageRight) {
                                    dLeft = dLeft - (((startCropRight + dx2 + dLeft) - (imageRight)) / 2.0f);
                                    dx2 = imageLeft - startCropLeft + dLeft;
                                }
                            } else if (startCropLeft - dLeft > startCropRight - minCropSize) {
                                dLeft = startCropLeft - (startCropRight - minCropSize);
                            }
                          
                            if (startCropRight + dx2 + dLeft > imageRight) {
                                dx2 = imageRight - startCropRight - dLeft;
                                if (startCropLeft + dx2 - dLeft < imageLeft) {
                                    dLeft = dLeft - (((imageLeft) - (startCropLeft + dx2 - dLeft)) / 2.0f);
                                    dx2 = imageRight - startCropRight - dLeft;
                                }
                            } else if (startCropRight + dLeft < startCropLeft + minCropSize) {
                                dLeft = (startCropLeft + minCropSize) - startCropRight;
                            }
                            
                            float dtop = -(dLeft / aspectRatio) * 2.0f;
                            if (startCropTop + dtop >= imageTop && startCropLeft - dLeft + dx2 >= imageLeft && (startCropRight + dLeft + dx2) <= imageRight) {
                                cropTop = startCropTop + dtop;
                                cropLeft = startCropLeft - dLeft + dx2;
                                cropRight = startCropRight + dLeft + dx2;
                            }
                            break;
                        // The right edge follows the left-edge logic with the sign of dy2 flipped,
                        // since moving right grows the width.
                        case RIGHT_EDGE:
                            if (startCropRight + dx > imageRight) {
                                dx = imageRight - startCropRight;
                            } else if (startCropRight + dx < startCropLeft + minCropSize) {
                                dx = (startCropLeft + minCropSize) - startCropRight;
                            }
                            
                            dLeft = 0.0f;
                            dy2 = (dx / aspectRatio) / 2.0f;
                            
                            if (startCropTop + dLeft - dy2 < imageTop) {
                                dLeft = imageTop - startCropTop + dy2;
                                if (startCropBottom + dLeft + dy2 > imageBottom) {
                                    dy2 = dy2 - ((startCropBottom + dLeft + dy2 - imageBottom) / 2.0f);
                                    dLeft = imageTop - startCropTop + dy2;
                                }
                            } else if (startCropTop + dLeft - dy2 > startCropBottom - minCropSize) {
                                dy2 = startCropTop - (startCropBottom - minCropSize);
                                dLeft = 0.0f;
                            }
                          
                            if (startCropBottom + dLeft + dy2 > imageBottom) {
                                dLeft = imageBottom - startCropBottom - dy2;
                                if (startCropTop + dLeft - dy2 < imageTop) {
                                    dy2 = dy2 - (((imageTop) - (startCropTop + dLeft - dy2)) / 2.0f);
                                    dLeft = imageBottom - startCropBottom - dy2;
                                }
                            } else if (startCropBottom + dy2 < startCropTop + minCropSize) {
                                dy2 = (startCropTop + minCropSize) - startCropBottom;
                            }
                            
                            // dy is reused here as the horizontal change of the right edge.
                            dy = (dy2 * aspectRatio) * 2.0f;
                            if (imageRight >= startCropRight + dy && startCropTop + dLeft - dy2 >= imageTop && (startCropBottom + dLeft + dy2) <= imageBottom) {
                                cropRight = startCropRight + dy;
                                cropTop = startCropTop + dLeft - dy2;
                                cropBottom = startCropBottom + dLeft + dy2;
                            }
                            break;
                        // The bottom edge follows the top-edge logic with the sign flipped, since
                        // moving down grows the height; the top stays fixed.
                        case BOTTOM_EDGE:
                            if (startCropBottom + dy > imageBottom) {
                                dy = imageBottom - startCropBottom;
                            } else if (startCropBottom + dy < startCropTop + minCropSize) {
                                dy = (startCropTop + minCropSize) - startCropBottom;
                            }
                            
                            dLeft = (aspectRatio * dy) / 2.0f;
                            dx2 = 0.0f;
                            
                            if (startCropLeft + dx2 - dLeft < imageLeft) {
                                dx2 = imageLeft - startCropLeft + dLeft;
                                if (startCropRight + dx2 + dLeft > imageRight) {
                                    dLeft = dLeft - (((startCropRight + dx2 + dLeft) - (imageRight)) / 2.0f);
                                    dx2 = imageLeft - startCropLeft + dLeft;
                                }
                            } else if (startCropLeft - dLeft > startCropRight - minCropSize) {
                                dLeft = startCropLeft - (startCropRight - minCropSize);
                            }
                          
                            if (startCropRight + dx2 + dLeft > imageRight) {
                                dx2 = imageRight - startCropRight - dLeft;
                                if (startCropLeft + dx2 - dLeft < imageLeft) {
                                    dLeft = dLeft - (((imageLeft) - (startCropLeft + dx2 - dLeft)) / 2.0f);
                                    dx2 = imageRight - startCropRight - dLeft;
                                }
                            } else if (startCropRight + dLeft < startCropLeft + minCropSize) {
                                dLeft = (startCropLeft + minCropSize) - startCropRight;
                            }
                            
                            float dBottom = (dLeft / aspectRatio) * 2.0f;
                            if (imageBottom >= startCropBottom + dBottom && startCropLeft - dLeft + dx2 >= imageLeft && (startCropRight + dLeft + dx2) <= imageRight) {
                                cropBottom = startCropBottom + dBottom;
                                cropLeft = startCropLeft - dLeft + dx2;
                                cropRight = startCropRight + dLeft + dx2;
                            }
                            break;
                    }
                }
                    
            }

            // Redraws after every handled move, including one whose result was rejected.
            invalidate();
            break;
        }
        
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    /**
     * Maps the crop from view pixels into target pixels, measured from the image's top-left, with
     * one scale taken from the width. A displayed width of 1074 and a target width of 2000 give a
     * scale near 1.862, so a crop left of 103 with imageLeft 3 maps to 186. When the scaled crop
     * equals the target size exactly, an all-zero Rect is returned instead.
     */
    public Rect getCropRect() {
        float scale = targetWidth / (imageRight - imageLeft);
        float croppedTargetWidth = (cropRight - cropLeft) * scale;
        float croppedTargetHeight = (cropBottom - cropTop) * scale;

        if (croppedTargetWidth == targetWidth && croppedTargetHeight == targetHeight) {
            return new Rect(0, 0, 0, 0);
        }

        return new Rect((int) ((cropLeft - imageLeft) * scale), (int) ((cropTop - imageTop) * scale), (int) ((cropRight - imageLeft) * scale), (int) ((cropBottom - imageTop) * scale));
    }
    
    /**
     * Read on the next onDraw.
     */
    public void setPaddingRatio(float paddingRatio) {
        this.paddingRatio = paddingRatio;
    }
    
    /**
     * Greatest common divisor of the screen width and height by Euclid's algorithm. For 1080x1920
     * it starts from 1920 and 1080, then goes to 1080 and 840, 840 and 240, 240 and 120, and
     * returns 120.
     */
    private int getGcdOfScreenSize() {
        DisplayMetrics metrics = TApplication.getInstance().getResources().getDisplayMetrics();
        
        int srcWidth = metrics.widthPixels;
        int srcHeight = metrics.heightPixels;
        int dividedWidth = srcHeight;
        int divider = srcWidth;
        int lastRemainder = 0;
        
        if (srcWidth < srcHeight) {
            lastRemainder = srcWidth % srcHeight;
            if (lastRemainder == 0) {
                return srcHeight;
            } else {
                dividedWidth = srcHeight;
                divider = srcWidth % srcHeight;
            }
        }
        
        while (true) {
            lastRemainder = dividedWidth % divider;
            if (lastRemainder == 0) {
                break;
            }
            
            dividedWidth = divider;
            divider = lastRemainder;
        }
        
        return divider;
    }
    
    
}
