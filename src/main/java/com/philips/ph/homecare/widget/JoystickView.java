/*
 * Draws a circular pad with a ball that follows the finger, clamped to a circle, and reports one
 * of eight compass directions or Zero to a DirectionListener. A down event inside the pad circle
 * is consumed and moves the ball; moves outside the small center circle turn the touch angle into
 * a direction, and release or cancel recenters the ball and reports Zero. initPad sets the pad,
 * center and regions from the drawable's intrinsic size, and onSizeChanged rebuilds them from the
 * view size. The listener is called only when the direction actually changes.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.philips.ph.homecare.R;

/**
 * Joystick
 */
public class JoystickView extends View {

    /**
     * Angles come from screen coordinates where y grows downward, so 90 degrees maps to South and
     * 270 to North.
     */
    public enum Direction2 {
        East,
        NorthEast,
        North,
        NorthWest,
        West,
        SouthWest,
        South,
        SouthEast,

        Zero,
    }

    public interface DirectionListener {
        void onDirectionChanged(Direction2 direction);
    }

    public final double RADIANS_TO_DEGREES = 180 / Math.PI;

    // Drawables
    public VectorDrawableCompat padDrawable;
    public Paint paint = new Paint();

    public Region padRegion = new Region();
    public Region centerRegion = new Region();

    // Drawing
    public int ballColor;
    /**
     * ballColor with its alpha byte replaced by 0x72, keeping red, green and blue; drawn while
     * idle.
     */
    public int ballAlphaColor;
    public int ballRadius;
    /**
     * Radius while pressed, 1.2 times the idle radius; for example 60 px gives 72 px.
     */
    public int pressedBallRadius;
    /**
     * Farthest the ball center may move from the pad center: pad radius minus the pressed radius,
     * so the enlarged ball stays inside the pad; for example 150 - 72 = 78.
     */
    public int maxDistance;
    public float ballX;
    public float ballY;
    public Point center;

    /**
     * -1 marks no active direction; updateDirection maps it to Zero.
     */
    public double angle = -1.0;

    public boolean pressed = false;
    public Direction2 direction = Direction2.Zero;

    public DirectionListener directionListener;

    public JoystickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JoystickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Returns degrees measured clockwise on screen from the positive x axis; a negative atan2
     * result is wrapped and floored, so -30.4 becomes 329.
     */
    public final double angleOf(float x, float y) {
        double angle = RADIANS_TO_DEGREES * Math.atan2(y, x);
        if (angle < 0) {
            angle = Math.floor(360 + angle);
        }

        return angle;
    }

    /**
     * Rounds to the nearest pixel; for example 30 dp at density 2.0 gives 60.
     */
    public final int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.JoystickView,
                defStyleAttr, 0);

        ballColor = attributes.getColor(R.styleable.JoystickView_ballColor, 0xFF0076A8);
        ballAlphaColor = 0x72000000 | (0x00FFFFFF & ballColor);
        ballRadius = attributes.getDimensionPixelSize(R.styleable.JoystickView_ballRadius, dpToPx(30));
        pressedBallRadius = (int) (ballRadius * 1.2f);

        attributes.recycle();

        initPad(context);
    }

    public final void initPad(Context context) {
        padDrawable = VectorDrawableCompat.create(getResources(), R.drawable.joystick_pad, context.getTheme());

        int width = padDrawable.getIntrinsicWidth();
        int height = padDrawable.getIntrinsicHeight();

        padDrawable.setBounds(0, 0, width, height);

        center = new Point(width / 2, height / 2);
        ballX = center.x;
        ballY = center.y;
        maxDistance = center.x - pressedBallRadius;

        paint.setColor(ballAlphaColor);
        paint.setStyle(Paint.Style.FILL);

        Path padPath = new Path();
        // The pad circle's radius is center.x, half the drawable width.
        padPath.addCircle(center.x, center.y, center.x, Path.Direction.CW);

        // setPath keeps only the part of the path inside the clip region, so the clip must cover
        // the whole circle.
        Region clip = new Region(0, 0, width, height);
        padRegion.setPath(padPath, clip);

        // The center dead zone has a third of the pad radius; touches inside it leave the
        // direction unchanged.
        int radius = center.x / 3;

        Path centerPath = new Path();
        centerPath.addCircle(center.x, center.y, radius, Path.Direction.CW);
        clip = new Region(center.x - radius,
                center.y - radius,
                center.x + radius,
                center.y + radius);
        centerRegion.setPath(centerPath, clip);
    }

    /**
     * Maps the angle into 45-degree sectors around each compass direction; for example 30 falls
     * between 22.5 and 67.5 and gives SouthEast, and -1 gives Zero.
     */
    public final void updateDirection(double angle) {
        this.angle = angle;

        Direction2 newDirection = Direction2.Zero;

        if (angle != -1) {
            if (angle < 22.5) {
                // East covers both ends of the range, below 22.5 and from 337.5 up to 360.
                newDirection = Direction2.East;
            } else if (angle < 67.5) {
                newDirection = Direction2.SouthEast;
            } else if (angle < 112.5) {
                newDirection = Direction2.South;
            } else if (angle < 157.5) {
                newDirection = Direction2.SouthWest;
            } else if (angle < 202.5) {
                newDirection = Direction2.West;
            } else if (angle < 247.5) {
                newDirection = Direction2.NorthWest;
            } else if (angle < 292.5) {
                newDirection = Direction2.North;
            } else if (angle < 337.5) {
                newDirection = Direction2.NorthEast;
            } else if (angle < 360) {
                newDirection = Direction2.East;
            }
        }

        if (newDirection != direction) {
            direction = newDirection;

            if (directionListener != null) {
                directionListener.onDirectionChanged(newDirection);
            }
        }
    }

    /**
     * Puts the ball at the touch point unless it lies beyond maxDistance, in which case it is
     * pulled back along the same line; for example maxDistance 100 and a touch 200 px right of
     * center give ratio sqrt(10000 / 40000) = 0.5, so the ball sits 100 px out. Squared distances
     * avoid a square root when no clamping is needed.
     */
    public final void moveBall(float x, float y) {
        float distanceX = x - center.x;
        float distanceY = y - center.y;

        double distance = Math.pow(distanceX, 2) + Math.pow(distanceY, 2);
        double maxDistanceSq = Math.pow(maxDistance, 2);

        if (maxDistanceSq < distance) {
            float ratio = (float) Math.sqrt(maxDistanceSq / distance);
            ballX = center.x + ratio * distanceX;
            ballY = center.y + ratio * distanceY;
        } else {
            ballX = x;
            ballY = y;
        }

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The pad is drawn first so the ball appears on top of it.
        padDrawable.draw(canvas);

        // While pressed the ball is opaque and larger; idle it uses the translucent color and the
        // smaller radius.
        if (pressed) {
            paint.setColor(ballColor);

            canvas.drawCircle(ballX, ballY, pressedBallRadius, paint);
        } else {
            paint.setColor(ballAlphaColor);

            canvas.drawCircle(ballX, ballY, ballRadius, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The pad and its regions follow the view's size so they stay centered with the ball.
        ballX = w / 2.0f;
        ballY = h / 2.0f;

        center.x = Math.round(ballX);
        center.y = Math.round(ballY);
        maxDistance = center.x - pressedBallRadius;

        padDrawable.setBounds(0, 0, w, h);

        Path padPath = new Path();
        padPath.addCircle(center.x, center.y, center.x, Path.Direction.CW);
        padRegion.setPath(padPath, new Region(0, 0, w, h));

        int radius = center.x / 3;

        Path centerPath = new Path();
        centerPath.addCircle(center.x, center.y, radius, Path.Direction.CW);
        centerRegion.setPath(centerPath, new Region(center.x - radius,
                center.y - radius,
                center.x + radius,
                center.y + radius));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // Region.contains takes integer coordinates, so the touch point is truncated.
                if (padRegion.contains((int) x, (int) y)) {
                    moveBall(x, y);

                    if (!centerRegion.contains((int) x, (int)y)) {
                        updateDirection(angleOf(x - center.x, y - center.y));
                    }

                    // Consuming the down event keeps the following move and up events coming to
                    // this view.
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves are not checked against the pad region; moveBall clamps the ball instead.
                moveBall(x, y);

                if (!centerRegion.contains((int) x, (int)y)) {
                    updateDirection(angleOf(x - center.x, y - center.y));
                }
                return super.onTouchEvent(event);

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                // Release or cancel resets the angle so updateDirection reports Zero and the ball
                // returns to center.
                angle = -1.0;

                ballX = center.x;
                ballY = center.y;

                updateDirection(angle);

                invalidate();
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setDirectionChangedListener(DirectionListener listener) {
        directionListener = listener;
    }
}
