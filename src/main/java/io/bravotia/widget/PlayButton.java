/*
 * Draws a toggle icon from two filled paths whose corner points are read on every draw from three
 * ValueAnimators: with playing false the paths meet into one triangle pointing toward +x, and with
 * playing true they become two separate full-height bars. A touch-down or setPlay changes the
 * playing flag first and then builds fresh animators that move between the two shapes, each frame
 * requesting a redraw. Geometry maps the shape's -1..1 coordinates to pixels and gets its size in
 * onSizeChanged. With circleBackground the shape is drawn at half scale inside a filled circle.
 * Restored state sets the flag and jumps straight to its shape.
 */
package io.bravotia.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;

public class PlayButton extends View {

    /**
     * Half of this (about 0.866) is the x of both outer edges, so the shape spans roughly
     * -0.866..0.866 in shape units.
     */
    public final double sqrt3 = Math.sqrt(3.0);

    /**
     * Both paths are rebuilt on each draw; onDraw resets them first so points from the previous
     * frame don't pile up.
     */
    public final Path barPath;
    public final Path arrowPath;
    public final Paint paint;
    @ColorInt
    public int shapeColor;
    @ColorInt
    public int backgroundColor;

    /**
     * Toggle and setPlay set this before animateToggle runs, and animateToggle reads it to pick
     * the animation direction.
     */
    public boolean playing;
    public int width;
    public int height;

    /**
     * topAnimator gives the half-height of the inner edges (0.5 for the triangle, 1 for bars),
     * shiftAnimator how far left of centre the bar's inner edge sits, mirrored for the arrow (0
     * for the triangle, -0.2*sqrt3 ≈ -0.346 for bars), and sizeAnimator the half-height of the
     * arrow's outer edge (0 for a point, 1 for a full bar).
     */
    public ValueAnimator topAnimator;
    public ValueAnimator sizeAnimator;
    public ValueAnimator shiftAnimator;

    /**
     * The fields below are set only in onSizeChanged and read only when circleBackground is true;
     * offsetX and offsetY centre the half-scale shape, and shiftAmount moves the triangle right.
     */
    public boolean circleBackground;
    public float circleCenterX;
    public float circleCenterY;
    public float circleRadius;
    public float offsetX;
    public float offsetY;
    public float shiftAmount;
    public final Geometry geometry;
    public final int shapeType = 1;
    public OnStatusChangeListener statusListener;

    public PlayButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Missing attributes fall back to a white shape, a gray circle colour, and no circle at
        // all.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayButton);
        shapeColor = a.getColor(R.styleable.PlayButton_shapeColor, Color.WHITE);
        backgroundColor = a.getColor(R.styleable.PlayButton_backgroundColor, Color.GRAY);
        circleBackground = a.getBoolean(R.styleable.PlayButton_circleBackground, false);

        barPath = new Path();
        arrowPath = new Path();
        geometry = new Geometry();
        paint = new Paint();
        paint.setColor(shapeColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // onDraw reads all three animators without a null check, so they must exist before the
        // first draw; here playing is still false, so the resting triangle is set up.
        startAnimators();
    }

    private void setPlayStatus(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    /**
     * Start and end values are equal, so starting these fixes the shape for the current flag
     * without visible motion; no update listener is added, so they request no redraws.
     */
    public final void startAnimators() {
        if (playing) {
            topAnimator = ValueAnimator.ofFloat(1.0f, 1.0f);
            shiftAnimator = ValueAnimator.ofFloat((float) (-0.2f * sqrt3), (float) (-0.2f * sqrt3));
            sizeAnimator = ValueAnimator.ofFloat(1.0f, 1.0f);
        } else {
            topAnimator = ValueAnimator.ofFloat(0.5f, 0.5f);
            shiftAnimator = ValueAnimator.ofFloat(0f, 0f);
            sizeAnimator = ValueAnimator.ofFloat(0f, 0f);
        }
        topAnimator.start();
        shiftAnimator.start();
        sizeAnimator.start();
    }

    /**
     * Shared by the animators animateToggle builds; it only requests a redraw, because onDraw
     * reads all three animated values itself.
     */
    public ValueAnimator.AnimatorUpdateListener updateListener =
            animation -> invalidate();

    /**
     * Each animator runs from the bar shape (1, -0.346, 1) to the triangle (0.5, 0, 0); start
     * plays that forward when playing is now false, and reverse plays it backward when playing is
     * now true, so one set of ranges serves both directions. The arrow's outer edge takes 150 ms,
     * the other two values 100 ms.
     */
    public final void animateToggle() {
        topAnimator = ValueAnimator.ofFloat(1.0f, 0.5f);
        topAnimator.setDuration(100);
        topAnimator.addUpdateListener(updateListener);

        shiftAnimator = ValueAnimator.ofFloat((float) (-0.2 * sqrt3), 0f);
        shiftAnimator.setDuration(100);
        shiftAnimator.addUpdateListener(updateListener);

        sizeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        sizeAnimator.setDuration(150);
        sizeAnimator.addUpdateListener(updateListener);
        if (!playing) {
            topAnimator.start();
            shiftAnimator.start();
            sizeAnimator.start();
        } else {
            topAnimator.reverse();
            shiftAnimator.reverse();
            sizeAnimator.reverse();
        }
    }

    /**
     * The flag has to change before animateToggle, which reads it to choose start or reverse.
     */
    public void toggle() {
        setPlayStatus(!playing);
        animateToggle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        barPath.reset();
        arrowPath.reset();

        float size = (float) sizeAnimator.getAnimatedValue();
        float shift = (float) shiftAnimator.getAnimatedValue();
        float y = (float) topAnimator.getAnimatedValue();

        // Worked case with no circle and a 200 px width: toX(-0.866) ≈ 13.4 px for the bar's outer
        // edge and toX(0.866) ≈ 186.6 px for the arrow's; as a triangle (shift 0, y 0.5, size 0)
        // both inner edges sit at 100 px, and the arrow's outer points meet at mid-height to form
        // the tip.
        barPath.moveTo(geometry.toX(-0.5 * sqrt3), geometry.scaledY(1f));
        // The inner edge's x scales with the width like the outer edge, plus a fixed 0.7 px.
        barPath.lineTo(geometry.scaledX(shift) + 0.7f, geometry.scaledY(y));
        barPath.lineTo(geometry.scaledX(shift) + 0.7f, geometry.scaledY(-y));
        barPath.lineTo(geometry.toX(-0.5 * sqrt3), geometry.scaledY(-1f));

        // The arrow's inner edge uses -shift, mirroring the bar's, so with shift -0.346 the two
        // inner edges lie symmetrically about the centre with a gap between them.
        arrowPath.moveTo(geometry.scaledX(-shift), geometry.scaledY(y));
        arrowPath.lineTo(geometry.toX(0.5 * sqrt3), geometry.scaledY(size));
        arrowPath.lineTo(geometry.toX(0.5 * sqrt3), geometry.scaledY(-size));
        arrowPath.lineTo(geometry.scaledX(-shift), geometry.scaledY(-y));

        if (circleBackground) {
            paint.setColor(backgroundColor);
            canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, paint);
            paint.setColor(shapeColor);
            canvas.save();
            // Example on a 180 px wide view: the shape spans 90 px and moves 45 px right, plus 10
            // px (180/18) times 1 - size, so the triangle sits 10 px further right than the bars.
            canvas.translate(offsetX + shiftAmount * (1f - size), offsetY);
            canvas.drawPath(barPath, paint);
            canvas.drawPath(arrowPath, paint);
            canvas.restore();
        } else {
            paint.setColor(shapeColor);
            canvas.drawPath(barPath, paint);
            canvas.drawPath(arrowPath, paint);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast requires the state produced by onSaveInstanceState. Rebuilding the animators
        // after setting the flag shows the restored shape at once, without the toggle animation.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setPlayStatus(ss.isPlaying);
        startAnimators();
        invalidate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.isPlaying = playing;
        return ss;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        // The circle fills the shorter side, and the Geometry setters below quarter the sizes so
        // the shape's -1..1 range covers half the view, centred by offsetX and offsetY.
        if (circleBackground) {
            circleCenterX = width / 2f;
            circleCenterY = height / 2f;
            circleRadius = Math.min(circleCenterX, circleCenterY);
            offsetX = width / 4f;
            offsetY = height / 4f;
            shiftAmount = width / 18f;
            w = width;
        }
        geometry.setWidth(w);
        geometry.setHeight(height);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, but only ACTION_DOWN acts; it toggles first, so the listener
        // receives the new state.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                toggle();
                if (statusListener != null) {
                    statusListener.onStatusChanged(this, playing);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setColor(@ColorInt int color) {
        shapeColor = color;
        paint.setColor(shapeColor);
        invalidate();
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        statusListener = listener;
    }

    /**
     * Unlike a touch, this does not notify statusListener, and it does nothing when the state
     * already matches.
     */
    public void setPlay(boolean isPlay) {
        if (this.playing != isPlay) {
            setPlayStatus(isPlay);
            animateToggle();
        }
    }

    public interface OnStatusChangeListener {
        void onStatusChanged(PlayButton view, boolean playing);
    }

    public static class SavedState extends BaseSavedState {
        public boolean isPlaying;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * The flag was written with writeValue as a boxed Boolean after the superclass state, so
         * it is read back with readValue in that same position.
         */
        public SavedState(Parcel in) {
            super(in);
            isPlaying = (Boolean) in.readValue(null);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(isPlaying);
        }

        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    // Maps shape coordinates in -1..1 to pixels
    public class Geometry {
        /**
         * These hold the full view size without a circle, or a quarter of it with one; scaledX and
         * scaledY then halve or keep them, so -1..1 covers the whole view or its middle half.
         */
        public float width;
        public float height;

        public float toX(double x) {
            return scaledX((float) x);
        }

        /**
         * Example: width 200 without a circle maps x 0 to 100 px and -0.346 to about 65.4 px; on a
         * 200 px view with a circle (width 50), x 0 maps to 50 px before the canvas translation.
         */
        public float scaledX(float x) {
            return (x + 1f) * (circleBackground ? width : width / 2f);
        }

        /**
         * y grows downward: -1 maps to the top edge and 1 to the bottom edge.
         */
        public float scaledY(float y) {
            return (y + 1f) * (circleBackground ? height : height / 2f);
        }

        /**
         * The stored size depends on circleBackground at the time of this call, while scaledY
         * checks the flag again on every call.
         */
        public void setHeight(int height) {
            this.height = circleBackground ? height / 4f : height;
        }

        public void setWidth(int width) {
            this.width = circleBackground ? width / 4f : width;
        }
    }
}
