/*
 * Draws a play/pause icon that morphs between its two shapes on each touch down. onDraw rebuilds
 * two four-point paths in a normalized space where x and y run from -1 to 1, and the inner scaler
 * maps them to pixels. Three animators supply the inner height, the inner edge offset and the
 * outer height that make the pair one triangle when not playing or two bars when playing.
 * togglePlay flips the flag first, then runs the animators forward or reversed; SavedState carries
 * the flag across recreation. With the circle option the icon is drawn at half size inside a
 * background circle.
 */
package com.philips.ph.homecare.widget;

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

import com.philips.ph.homecare.R;

public class PlayButton extends View {

    /**
     * ±0.5√3 (about ±0.87) are the outer x positions of both halves, and -0.2√3 is the inner-edge
     * offset of the bar shape.
     */
    public final double sqrt3 = Math.sqrt(3);

    public boolean showCircle;
    public int circleColor;
    public int color;

    public ValueAnimator sizeAnimator;
    public ValueAnimator offsetAnimator;
    public ValueAnimator alphaAnimator;
    public boolean playing;
    public final Paint paint;
    public final Path leftPath;
    public final Path rightPath;
    public final PathScaler pathScaler;
    public int viewWidth;
    public int viewHeight;
    public OnStatusChangeListener statusChangeListener;
    public float offsetX;
    public float offsetY;
    public float circleRadius;
    public float centerX;
    public float centerY;
    public float slideDistance;

    /**
     * Every frame of the toggle animators triggers a redraw through this listener.
     */
    public ValueAnimator.AnimatorUpdateListener animatorUpdateListener = this::onAnimatorUpdate;

    public PlayButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PlayButton);
        this.color = array.getColor(R.styleable.PlayButton_shapeColor, Color.WHITE);
        this.circleColor = array.getColor(R.styleable.PlayButton_backgroundColor, Color.GRAY);
        this.showCircle = array.getBoolean(R.styleable.PlayButton_circleBackground, false);

        leftPath = new Path();
        rightPath = new Path();
        pathScaler = new PathScaler();

        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // playing is still false here, so the icon starts as the triangle.
        startAnimators();
    }

    private void onAnimatorUpdate(ValueAnimator valueAnimator) {
        invalidate();
    }

    private void setPlayStatus(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    public final void startAnimators() {
        // Equal start and end values hold the icon still in the current shape; starting them gives
        // each a current value for onDraw to read, and no listener is needed.
        if (playing) {
            sizeAnimator = ValueAnimator.ofFloat(1F, 1F);
            offsetAnimator = ValueAnimator.ofFloat((float) (-0.2F * sqrt3), (float) (-0.2F * sqrt3));
            alphaAnimator = ValueAnimator.ofFloat(1F, 1F);
        } else {
            sizeAnimator = ValueAnimator.ofFloat(0.5F, 0.5F);
            offsetAnimator = ValueAnimator.ofFloat(0F, 0F);
            alphaAnimator = ValueAnimator.ofFloat(0F, 0F);
        }
        sizeAnimator.start();
        offsetAnimator.start();
        alphaAnimator.start();
    }

    public final void animateToggle() {
        // Each animator runs from the bar values to the triangle values; the alpha animator lasts
        // 150 ms against 100 ms, so the outer height finishes changing last.
        sizeAnimator = ValueAnimator.ofFloat(1F, 0.5F);
        sizeAnimator.setDuration(100);
        sizeAnimator.addUpdateListener(animatorUpdateListener);

        offsetAnimator = ValueAnimator.ofFloat((float) (-0.2 * sqrt3), 0F);
        offsetAnimator.setDuration(100);
        offsetAnimator.addUpdateListener(animatorUpdateListener);

        alphaAnimator = ValueAnimator.ofFloat(1F, 0F);
        alphaAnimator.setDuration(150);
        alphaAnimator.addUpdateListener(animatorUpdateListener);

        // playing already holds the new state: a switch to not playing runs forward toward the
        // triangle, a switch to playing runs reversed toward the bars.
        if (!playing) {
            sizeAnimator.start();
            offsetAnimator.start();
            alphaAnimator.start();
        } else {
            sizeAnimator.reverse();
            offsetAnimator.reverse();
            alphaAnimator.reverse();
        }
    }

    public void togglePlay() {
        setPlayStatus(!playing);
        animateToggle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        leftPath.reset();
        rightPath.reset();

        // The casts rely on every animator being built with ofFloat.
        float alpha = (float) alphaAnimator.getAnimatedValue();
        float offset = (float) offsetAnimator.getAnimatedValue();
        float size = (float) sizeAnimator.getAnimatedValue();

        // Adds 0.7 px to the left half's inner edge, so in the triangle shape the halves overlap
        // at the center instead of meeting exactly.
        float padding = 0.7f;

        // left half of the icon
        leftPath.moveTo(pathScaler.mapX(-0.5 * sqrt3), pathScaler.scaleY(1F));

        leftPath.lineTo(pathScaler.scaleX(offset) + padding, pathScaler.scaleY(size));
        leftPath.lineTo(pathScaler.scaleX(offset) + padding, pathScaler.scaleY(-1F * size));
        leftPath.lineTo(pathScaler.mapX(-0.5 * sqrt3), pathScaler.scaleY(-1F));

        // right half of the icon
        rightPath.moveTo(pathScaler.scaleX(-1F * offset), pathScaler.scaleY(size));
        // The outer edge height comes from the alpha value: 0 makes this half a triangle tip at
        // mid-height, and 1 makes it a full-height bar.
        rightPath.lineTo(pathScaler.mapX(0.5 * sqrt3), pathScaler.scaleY(alpha));
        rightPath.lineTo(pathScaler.mapX(0.5 * sqrt3), pathScaler.scaleY(-1F * alpha));
        rightPath.lineTo(pathScaler.scaleX(-1F * offset), pathScaler.scaleY(-1F * size));

        if (showCircle) {
            paint.setColor(circleColor);
            canvas.drawCircle(centerX, centerY, circleRadius, paint);

            paint.setColor(color);
            canvas.save();
            // In circle mode the icon is shifted by a quarter of each side, which centers it; as
            // alpha falls to 0 it slides right by up to width / 18, e.g. 10 px for a 180 px view.
            canvas.translate(offsetX + slideDistance * (1 - alpha), offsetY);
            canvas.drawPath(leftPath, paint);
            canvas.drawPath(rightPath, paint);
            canvas.restore();
        } else {
            canvas.drawPath(leftPath, paint);
            canvas.drawPath(rightPath, paint);
        }

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        setPlayStatus(savedState.playing);
        // Rebuilds constant animators for the restored state, so the icon shows that shape without
        // animating.
        startAnimators();
        invalidate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.playing = this.playing;
        return savedState;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        viewWidth = w;
        viewHeight = h;

        if (showCircle) {
            centerX = w / 2F;
            centerY = h / 2F;
            // The smaller half-side is the radius, so the circle fits a non-square view.
            circleRadius = Math.min(centerX, centerY);
            offsetX = viewWidth / 4F;
            offsetY = viewHeight / 4F;
            slideDistance = viewWidth / 18F;
        }

        pathScaler.setWidth(viewWidth);
        pathScaler.setHeight(viewHeight);

        super.onSizeChanged(w, h, oldWidth, oldHeight);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a down event toggles, and returning true for all events keeps the rest of the
        // gesture coming to this view; the listener then gets the new state.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            togglePlay();
            if (statusChangeListener != null) {
                statusChangeListener.onStatusChanged(this, playing);
            }
        }
        return true;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public void setPlay(boolean play) {
        // Animates only on a real change and, unlike a touch, does not notify the listener.
        if (playing != play) {
            setPlayStatus(play);
            animateToggle();
        }
    }

    public static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public boolean playing;

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        public SavedState(Parcel in) {
            super(in);
            // Read order must match writeToParcel; the boxed Boolean from writeValue needs no
            // class loader.
            this.playing = (boolean) in.readValue(null);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(playing);
        }
    }

    /**
     * Non-static because its mappings read showCircle at call time.
     */
    public class PathScaler {
        public float width;
        public float height;

        public PathScaler() {
        }

        public float scaleX(float vector) {
            // Maps -1 to 1 onto 0 to the view width normally, or 0 to half the width in circle
            // mode, where the stored width is a quarter of the side.
            return (showCircle ? width : width / 2F) * (vector + 1F);
        }

        public float scaleY(float vector) {
            return (showCircle ? height : height / 2F) * (vector + 1F);
        }

        public void setWidth(int width) {
            this.width = showCircle ? width / 4F : width;
        }

        public void setHeight(int height) {
            this.height = showCircle ? height / 4F : height;
        }

        public float mapX(double vector) {
            return scaleX((float) vector);
        }
    }

    public interface OnStatusChangeListener {
        void onStatusChanged(PlayButton view, boolean playing);
    }
}
