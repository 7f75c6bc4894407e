/*
 * Provides a circular crop tool built from two stacked layers: a pan-and-zoom image view
 * underneath and a non-interactive mask overlay on top. The outer class holds state that both
 * layers share: the crop rectangle, the drag offsets, the scale and the capture flag. The overlay
 * computes the crop rectangle in onSizeChanged. Touch gestures on the image update the offsets and
 * scale, and onDraw turns them into a canvas transform. getCroppedBitmap then renders the image
 * layer through that transform into a bitmap the size of the crop rectangle, so it needs layout to
 * have run first.
 */
package com.prirera.interact.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.prirera.channel4Moss.R
import com.prirera.interact.helpers.ImageHelper
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import kotlin.math.max
import kotlin.math.min

class CropImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Both layers are created in init and fill the whole frame; the overlay is added second, so it
     * draws on top.
     */
    private val imageView: ImageView
    private val overlayView: OverlayView
    /**
     * Square in view pixels around the crop circle, set by OverlayView.onSizeChanged and used for
     * both drawing and capture.
     */
    private val cropRect = RectF()
    /**
     * Offset of the drag in progress, already divided by scale; beginPan and onScaleBegin fold it
     * into accumulatedOffset and reset it.
     */
    private val pendingOffset = PointF() // Tracks touch offset (i.e. drag)
    private val accumulatedOffset = PointF() // Tracks total offset (i.e. drag)
    private val touchStart = PointF()
    private var scale = 1f
    /**
     * Zoom centre recomputed on every draw, so it is scratch state rather than input.
     */
    private val pivot = PointF()
    /**
     * Volatile, so a write made on one thread is seen by the overlay's onDraw on another.
     */
    @Volatile
    private var isCapturing = false

    init {
        imageView = PanZoomImageView(context)
        overlayView = OverlayView(context)
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(overlayView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * While isCapturing is set, the overlay skips drawing. Bitmap.createBitmap throws for a zero
     * width or height, so this must not run before layout has sized cropRect.
     */
    fun getCroppedBitmap(): Bitmap {
        isCapturing = true
        val bitmap = Bitmap.createBitmap(cropRect.width().toInt(), cropRect.height().toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.save()
        // Shifting by the crop rectangle's top-left corner moves that corner to the bitmap origin.
        // For a crop rect starting at (144, 564), that pixel lands at (0, 0).
        canvas.translate(-cropRect.left, -cropRect.top)
        imageView.draw(canvas)
        canvas.restore()
        isCapturing = false
        return bitmap
    }

    /**
     * Any failure in loading, including a null uri rejected by the inner override, is swallowed
     * and leaves the previous image in place.
     */
    fun setImageURI(uri: Uri?) {
        try {
            imageView.setImageURI(uri)
        } catch (exception: Exception) {
            // ignored
        }
    }

    /**
     * Image layer that applies the shared offset and scale when drawing, and turns drag and pinch
     * gestures into updates of that state.
     */
    inner class PanZoomImageView(context: Context?) : AppCompatImageView(context!!) {
        private val scaleListener = setupScaleListener()
        private val scaleDetector = ScaleGestureDetector(context!!, scaleListener)
        private val imageSize = Point()

        private fun setupScaleListener() = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // When a pinch starts, any drag in progress is folded into the total offset first, so
            // the image does not jump.
            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                accumulatedOffset.offset(pendingOffset.x, pendingOffset.y)
                pendingOffset.set(0f, 0f)

                return true
            }

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                scale *= detector.scaleFactor

                // Scale is clamped to the range 0.1 to 5. For example, 4 × 1.5 = 6 becomes 5.
                scale = max(0.1f, min(scale, 5.0f))

                clearGestureState()
                postInvalidate()

                return true
            }
        }

        /**
         * Decodes in two passes: the first reads only the bounds, which are used to pick a sample
         * size for the screen dimensions, and the second decodes the sampled ARGB_8888 bitmap. A
         * null uri or a failed decode throws IllegalArgumentException.
         */
        override fun setImageURI(uri: Uri?) {
            val path = requireNotNull(uri) { "Image path was not set" }

            val resizedUri = ImageHelper.resizeImageUri(context, path)

            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            MAMContentResolverManagement.openInputStream(context.contentResolver, resizedUri)?.use { BitmapFactory.decodeStream(it, null, options) }

            options.inSampleSize = ImageHelper.calculateInSampleSize(options, context.resources.displayMetrics.widthPixels, context.resources.displayMetrics.heightPixels)

            options.inJustDecodeBounds = false
            options.inPreferredConfig = Bitmap.Config.ARGB_8888

            val decodedBitmap = MAMContentResolverManagement.openInputStream(context.contentResolver, resizedUri)?.use { BitmapFactory.decodeStream(it, null, options) }

            requireNotNull(decodedBitmap) { "Failed to decode image at: $resizedUri" }

            // Records the dimensions reported in options after the second decode.
            imageSize.set(options.outWidth, options.outHeight)

            setImageBitmap(decodedBitmap)
        }

        override fun onDraw(canvas: Canvas) {
            canvas ?: return

            canvas.save()

            // The pivot is the crop centre expressed before the translation is applied, so zooming
            // stays centred on the crop circle wherever the image has been dragged.
            pivot.set(cropRect.centerX() - accumulatedOffset.x - pendingOffset.x, cropRect.centerY() - accumulatedOffset.y - pendingOffset.y)

            canvas.translate(accumulatedOffset.x + pendingOffset.x, accumulatedOffset.y + pendingOffset.y)
            canvas.scale(scale, scale, pivot.x, pivot.y)

            super.onDraw(canvas)
            canvas.restore()
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            // The custom handler gets the event first. Only a one-finger move consumes it there;
            // otherwise the scale detector and then the default handling see it.
            return handleTouchEvent(event) || scaleDetector.onTouchEvent(event!!) || super.onTouchEvent(event)
        }

        private fun handleTouchEvent(event: MotionEvent?): Boolean {
            event ?: return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    beginPan(event.x, event.y)
                }

                MotionEvent.ACTION_POINTER_DOWN -> {
                    beginPan(event.x, event.y)
                    scaleDetector.onTouchEvent(event)
                }

                MotionEvent.ACTION_MOVE -> {
                    // Dividing by scale makes the image follow the finger on screen. At scale 2, a
                    // 100-pixel drag stores an offset of 50, which the later scale doubles back to
                    // 100.
                    if (event.pointerCount == 1) {
                        pendingOffset.set(
                                (event.x - touchStart.x) / scale,
                                (event.y - touchStart.y) / scale
                        )

                        clearGestureState()
                        postInvalidate()
                        return true
                    }
                }

                MotionEvent.ACTION_POINTER_UP -> {
                    // When one of two fingers lifts, panning restarts from the finger that
                    // remains. A lift at pointer index 2 or higher is ignored.
                    val remainingPointerIndex = when (event.actionIndex) {
                        0 -> 1
                        1 -> 0
                        else -> return false
                    }

                    beginPan(event.getX(remainingPointerIndex), event.getY(remainingPointerIndex))
                }
            }

            return false
        }

        /**
         * Commits the pending drag into the total and takes a new touch origin, so successive
         * gestures add up instead of resetting.
         */
        private fun beginPan(x: Float, y: Float) {
            accumulatedOffset.offset(pendingOffset.x, pendingOffset.y)
            pendingOffset.set(0f, 0f)

            touchStart.set(x, y)
        }

        private fun clearGestureState() {}
    }

    /**
     * Draws a translucent mask with a clear circle over the image, outlines the circle and its
     * bounding square, and never handles touches.
     */
    inner class OverlayView @JvmOverloads constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0
    ) : View(context, attrs, defStyleAttr) {
        private var maskBitmap: Bitmap
        private var maskCanvas: Canvas
        private val padding: Int
        private val strokePaint: Paint
        private val clearPaint: Paint
        private val overlayColor = ContextCompat.getColor(context, R.color.cropImageOverlay)

        init {
            clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.TRANSPARENT
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            }

            strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                style = Paint.Style.STROKE
            }

            // 48dp is converted to pixels and set as padding, which onSizeChanged uses to inset
            // the crop square.
            padding =
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            48f,
                            context.resources.displayMetrics
                    ).toInt()

            setPadding(padding, padding, padding, padding)
            isFocusableInTouchMode = false

            isClickable = false

            // A 1×1 placeholder keeps the mask non-null until the first real size arrives.
            maskBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            maskCanvas = Canvas(maskBitmap)
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)

            if (w <= 0 || h <= 0) return

            // Side length is the shorter dimension minus the horizontal padding. For 1080×1920 at
            // density 3, the padding is 144, so 1080 − 288 = 792. The radius is then 396, centred
            // at (540, 960), giving left 144, top 564, right 936 and bottom 1356.
            val cropSize = min(w, h).toFloat() - paddingLeft - paddingRight

            val radius = cropSize / 2
            val centerPoint = Point(w / 2, h / 2)
            cropRect.set(
                    centerPoint.x - radius,
                    centerPoint.y - radius,
                    centerPoint.x + radius,
                    centerPoint.y + radius

            )

            // The mask is reallocated at full view size on each size change so it covers the whole
            // overlay.
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            maskCanvas = Canvas(maskBitmap)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            canvas ?: return

            if (isCapturing) return

            val left = cropRect.left
            val right = cropRect.right
            val top = cropRect.top
            val bottom = cropRect.bottom

            // SRC mode replaces every mask pixel with the overlay colour, so the previous hole is
            // erased before the CLEAR-mode circle cuts a new one.
            maskCanvas.drawColor(overlayColor, PorterDuff.Mode.SRC)
            maskCanvas.drawCircle(cropRect.centerX(), cropRect.centerY(), cropRect.width() / 2, clearPaint)

            canvas.drawBitmap(maskBitmap, 0f, 0f, strokePaint)
            canvas.drawCircle(cropRect.centerX(), cropRect.centerY(), cropRect.width() / 2, strokePaint)
            canvas.drawLine(left, top, left, bottom, strokePaint)
            canvas.drawLine(left, top, right, top, strokePaint)
            canvas.drawLine(right, top, right, bottom, strokePaint)
            canvas.drawLine(right, bottom, left, bottom, strokePaint)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            // Returning false lets touches fall through to the image layer beneath.
            return false
        }
    }

    companion object
}
