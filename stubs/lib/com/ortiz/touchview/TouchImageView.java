// Stand-in for TouchImageView (com.ortiz.touchview), which is not served here: an image view that
// shows its image fitted and centred, zooms with a pinch or a double tap (through a Matrix), pans when
// zoomed, and tells its parent whether it can still scroll. A single tap is a click.
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Unlike the library's view, this one has only the context-and-attributes constructor. It has no
 * fling after a pan, and on a double tap it jumps straight to the new scale rather than animating
 * the zoom.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 3f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float zoom = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoom > 1f) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX() - getPaddingLeft(), e.getY() - getPaddingTop());
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (parent != null && zoom > 1f) parent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInView();
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (zoom <= 1f || !mapImage()) return false;
        int width = contentWidth();
        return direction < 0 ? imageRect.left < -0.5f : imageRect.right > width + 0.5f;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (zoom <= 1f || !mapImage()) return false;
        int height = contentHeight();
        return direction < 0 ? imageRect.top < -0.5f : imageRect.bottom > height + 0.5f;
    }

    private void fitImage() {
        // Called from the super constructor too, before this class's fields exist.
        if (matrix == null) return;
        zoom = 1f;
        Drawable drawable = getDrawable();
        int width = contentWidth();
        int height = contentHeight();
        if (drawable == null || width <= 0 || height <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            matrix.reset();
        } else {
            float imageWidth = drawable.getIntrinsicWidth();
            float imageHeight = drawable.getIntrinsicHeight();
            float scale = Math.min(width / imageWidth, height / imageHeight);
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - imageWidth * scale) / 2f, (height - imageHeight * scale) / 2f);
        }
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        float applied = newZoom / zoom;
        zoom = newZoom;
        matrix.postScale(applied, applied, focusX, focusY);
        keepInView();
        setImageMatrix(matrix);
    }

    /** Centres the image along a side where it is smaller than the view, else closes any gap at the edges. */
    private void keepInView() {
        if (!mapImage()) return;
        matrix.postTranslate(correction(imageRect.left, imageRect.right, contentWidth()),
                correction(imageRect.top, imageRect.bottom, contentHeight()));
    }

    private static float correction(float start, float end, int size) {
        float length = end - start;
        if (length <= size) return (size - length) / 2f - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0f;
    }

    private boolean mapImage() {
        Drawable drawable = getDrawable();
        if (drawable == null) return false;
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(imageRect);
        return true;
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
