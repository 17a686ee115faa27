/*
 * Shows PDF pages in a vertical list and adds pinch zoom and panning on top of normal scrolling.
 * Pinch gestures go to ScaleListener, which updates a shared scale and a drawing offset clamped so
 * the zoomed content still covers the view. Drag gestures go to PanListener, which shifts that
 * offset only while zoomed and not pinching. dispatchDraw applies the offset and scale to every
 * frame. The inner layout manager sends each vertical scroll through clampScrollDelta, so list
 * scrolling slows with the zoom level and waits while the zoomed content's vertical offset blocks
 * that direction.
 */
package com.bravotia.pdf

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PdfRecyclerView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Created lazily, on the first touch event that reaches the zoom path while zoom is enabled.
     */
    private val mScaleDetector: ScaleGestureDetector by lazy { createScaleDetector(context, this) }
    private val mGestureDetector: GestureDetectorCompat by lazy { createGestureDetector(context, this) }
    private var isScaling = false
    private var focusX = 0f
    private var focusY = 0f
    /**
     * Drawing translation in screen pixels; the listeners keep it between minus the matching max
     * offset and zero, so content only shifts up and left.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    /**
     * How far the scaled content overhangs the view; recomputed on every scale step.
     */
    private var maxOffsetX = 0f
    private var maxOffsetY = 0f

    var zoomEnabled = true
    var maxZoom = 3f
    var minZoom = 1f
    /**
     * Current zoom factor shared by drawing, scroll clamping and both listeners; onScale keeps it
     * within minZoom and maxZoom.
     */
    private var scale = 1f


    init {
        // Installing this manager makes every vertical scroll pass through clampScrollDelta.
        this.layoutManager = PdfLayoutManager(context)
    }

    private fun createScaleDetector(context: Context, pdfView: PdfRecyclerView) =
        ScaleGestureDetector(context, ScaleListener())

    private fun createGestureDetector(context: Context, pdfView: PdfRecyclerView) =
        GestureDetectorCompat(context, PanListener())


    override fun dispatchDraw(canvas: Canvas) {
        // Translating before scaling keeps the offset in screen pixels; in the other order the
        // offset would be multiplied by the scale.
        canvas.translate(offsetX, offsetY)
        canvas.scale(scale, scale)
        super.dispatchDraw(canvas)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!zoomEnabled) {
            return super.onTouchEvent(ev)
        }
        // The gesture detector only sees the event when the scale detector did not handle it
        val detectorEvent = mScaleDetector.onTouchEvent(ev) || mGestureDetector.onTouchEvent(ev)
        // The list's own touch handling always runs too, so ordinary scrolling keeps working; the
        // event counts as handled if either part handled it.
        return super.onTouchEvent(ev) || detectorEvent
    }

    inner class PdfLayoutManager(context: Context) :
        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {

        /**
         * Set once the manager is attached to a PdfRecyclerView; until then vertical scrolls pass
         * through unchanged.
         */
        private var pdfView: PdfRecyclerView? = null

        override fun onAttachedToWindow(view: RecyclerView?) {
            super.onAttachedToWindow(view)
            if (view is PdfRecyclerView) {
                this.pdfView = view
            }
        }

        override fun scrollVerticallyBy(
            dy: Int, recycler: Recycler?, state: State?
        ): Int {
            val translation = pdfView?.clampScrollDelta(dy) ?: dy
            return super.scrollVerticallyBy(translation, recycler, state)
        }
    }

    // Vertical scroll passed on to the layout manager, divided by the zoom level;
    // zero while the zoomed content's vertical offset blocks the scroll direction
    fun clampScrollDelta(dy: Int): Int {
        // With scale 2, dy 30 passes on as 15; the returns inside the if-expression leave the
        // whole function with 0.
        if (dy == 0) return 0
        val offset = offsetY
        return (if (dy > 0) {
            if (offset > -maxOffsetY) {
                return 0
            } else {
                dy / scale
            }
        } else {
            if (offset < 0f) {
                return 0
            } else {
                dy / scale
            }
        }).toInt()
    }

    inner class ScaleListener : ScaleGestureDetector.OnScaleGestureListener {

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val prevScale = scale
            this@PdfRecyclerView.scale *= detector.scaleFactor
            // With scale 2.5 and a scale factor of 1.5 the product is 3.75, which is clamped to
            // the default maxZoom of 3.
            this@PdfRecyclerView.scale = scale.coerceIn(minZoom, maxZoom)

            // With height 1000 at scale 2 this is 1000, so offsetY may range from -1000 to 0 and
            // the bottom of the scaled content can reach the view's bottom.
            maxOffsetY = (height * scale) - height
            maxOffsetX = (width * scale) - width

            focusX = detector.focusX
            focusY = detector.focusY

            // Scaling the distance from the focus to the offset keeps the point under the fingers
            // fixed. With focusX 400 going from scale 1 to 1.5 at offset 0, offsetX moves by -200.
            offsetX = focusX - (focusX - offsetX) * (scale / prevScale)
            offsetX = offsetX.coerceIn(-maxOffsetX, 0f)

            offsetY = focusY - (focusY - offsetY) * (scale / prevScale)
            offsetY = offsetY.coerceIn(-maxOffsetY, 0f)

            // Edge glow is turned off while zoomed in and restored at minimum zoom.
            overScrollMode = if (scale > minZoom) OVER_SCROLL_NEVER else OVER_SCROLL_IF_CONTENT_SCROLLS

            invalidate()
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // While this flag is set, PanListener ignores drags, so a pinch does not also pan.
            isScaling = true
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            isScaling = false
        }
    }

    inner class PanListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float
        ): Boolean {
            if (!isScaling && scale > minZoom) {
                // distanceX and distanceY are the previous minus the current finger position, so
                // subtracting them moves the content with the finger.
                this@PdfRecyclerView.offsetX = (offsetX - distanceX).coerceIn(-maxOffsetX, 0f)
                this@PdfRecyclerView.offsetY = (offsetY - distanceY).coerceIn(-maxOffsetY, 0f)
                invalidate()
            }
            // The default listener's result is returned, so panning itself does not mark the event
            // as handled.
            return super.onScroll(e1, e2, distanceX, distanceY)
        }
    }

}
