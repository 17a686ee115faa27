/*
 * Drives the predictive-back shrink effect on a view and animates the view back when the gesture
 * ends. onBackStarted() records the start touch Y and bounds. Each onBackProgressed() then scales
 * the view from 1 toward 0.9, shifts it sideways toward the swipe edge's side and vertically with
 * the finger, and moves its corner radii toward a final radius. The starting radii come from the
 * screen's rounded corners and are cached. A restore animation returns scale and translation to
 * identity, optionally animates the corners back, and makes the hidden child visible again. Radius
 * arrays always hold eight floats, an x/y pair for each corner in the order top-left, top-right,
 * bottom-right, bottom-left.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.RoundedCorner;
import android.view.View;
import android.view.WindowInsets;

import androidx.activity.BackEventCompat;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.R;
import com.google.android.material.internal.ClippableRoundedCornerLayout;

/** A helper class for executing the shrink/grow predictive back animation on a view. */
public class ShrinkBackAnimationHelper extends BackAnimationHelper {

  /**
   * Resource-defined pixel margin kept between the shrunken view and its container edge; it is
   * subtracted from both translation bounds.
   */
  public final float minEdgeGap;
  /**
   * Resource-defined upper limit on vertical translation, applied after the height-based bound is
   * computed.
   */
  public final float maxTranslationY;
  /**
   * Lazily filled by getCornerRadii(); it stays cached until resetCornerRadii() clears it.
   */
  @Nullable public float[] cornerRadii;
  @Nullable public Rect startBounds;
  @Nullable public Rect containerBounds;
  /**
   * Touch Y at gesture start; vertical drag is measured against it.
   */
  public float touchYOrigin;

  public ShrinkBackAnimationHelper(@NonNull View clippableView) {
    super(clippableView);
    Resources res = clippableView.getResources();
    minEdgeGap = res.getDimension(R.dimen.m3_back_progress_main_container_min_edge_gap);
    maxTranslationY = res.getDimension(R.dimen.m3_back_progress_main_container_max_translation_y);
  }

  /**
   * Moves every entry of other toward the single value radius by fraction, giving all four corners
   * the same target.
   */
  public static float[] lerpCornerRadii(float[] other, float radius, float fraction) {
    return new float[] {
      AnimationMath.lerp(other[0], radius, fraction),
      AnimationMath.lerp(other[1], radius, fraction),
      AnimationMath.lerp(other[2], radius, fraction),
      AnimationMath.lerp(other[3], radius, fraction),
      AnimationMath.lerp(other[4], radius, fraction),
      AnimationMath.lerp(other[5], radius, fraction),
      AnimationMath.lerp(other[6], radius, fraction),
      AnimationMath.lerp(other[7], radius, fraction)
    };
  }

  /**
   * Interpolates entry by entry between two eight-value radius arrays. It serves as the evaluator
   * for the corner restore animation.
   */
  public static float[] blendCornerRadii(float[] first, float[] other, float fraction) {
    return new float[] {
      AnimationMath.lerp(first[0], other[0], fraction),
      AnimationMath.lerp(first[1], other[1], fraction),
      AnimationMath.lerp(first[2], other[2], fraction),
      AnimationMath.lerp(first[3], other[3], fraction),
      AnimationMath.lerp(first[4], other[4], fraction),
      AnimationMath.lerp(first[5], other[5], fraction),
      AnimationMath.lerp(first[6], other[6], fraction),
      AnimationMath.lerp(first[7], other[7], fraction)
    };
  }

  /**
   * Zeros are returned below API 31, where RoundedCorner does not exist, and when the view is not
   * attached to a window with insets.
   */
  public final float[] getCornerRadiiFromInsets() {
    if (Build.VERSION.SDK_INT < 31) {
      return new float[] {0, 0, 0, 0, 0, 0, 0, 0};
    }
    WindowInsets windowInsets = view.getRootWindowInsets();
    if (windowInsets == null) {
      return new float[] {0, 0, 0, 0, 0, 0, 0, 0};
    }

    DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
    int screenWidth = displayMetrics.widthPixels;
    int screenHeight = displayMetrics.heightPixels;

    int[] locationOnScreen = new int[2];
    view.getLocationOnScreen(locationOnScreen);
    int x = locationOnScreen[0];
    int y = locationOnScreen[1];
    int width = view.getWidth();
    int height = view.getHeight();

    // A corner takes the display radius only when the view reaches that screen corner. Example: a
    // view at (0,0) whose width equals the screen width gets the top-left and top-right radii, and
    // gets the bottom radii only if y plus height reaches the screen height.
    int topLeftRadius =
        x == 0 && y == 0 ? getRoundedCornerRadius(windowInsets, RoundedCorner.POSITION_TOP_LEFT) : 0;
    int topRightRadius =
        x + width >= screenWidth && y == 0
            ? getRoundedCornerRadius(windowInsets, RoundedCorner.POSITION_TOP_RIGHT)
            : 0;
    int bottomRightRadius =
        x + width >= screenWidth && y + height >= screenHeight
            ? getRoundedCornerRadius(windowInsets, RoundedCorner.POSITION_BOTTOM_RIGHT)
            : 0;
    int bottomLeftRadius =
        x == 0 && y + height >= screenHeight
            ? getRoundedCornerRadius(windowInsets, RoundedCorner.POSITION_BOTTOM_LEFT)
            : 0;

    return new float[] {
      topLeftRadius,
      topLeftRadius,
      topRightRadius,
      topRightRadius,
      bottomRightRadius,
      bottomRightRadius,
      bottomLeftRadius,
      bottomLeftRadius
    };
  }

  /** Starts the end animation for the shrink/grow transition. */
  public void startRestoreAnimation(@Nullable View animatedChild) {
    // The restore runs only when the inherited back handling returns non-null; otherwise the view
    // is left as it is.
    if (super.onHandleBackInvoked() == null) {
      return;
    }
    AnimatorSet animatorSet = createRestoreAnimator(animatedChild);
    // Only a ClippableRoundedCornerLayout can change its radii, so only such a view gets the
    // corner animator.
    if (view instanceof ClippableRoundedCornerLayout) {
      ClippableRoundedCornerLayout clippableRoundedCornerLayout =
          (ClippableRoundedCornerLayout) view;
      ValueAnimator cornerRadiusAnimator = createCornerAnimator(clippableRoundedCornerLayout);
      animatorSet.playTogether(cornerRadiusAnimator);
    }
    animatorSet.setDuration(duration);
    animatorSet.start();
    // State is reset right after start(). The running animators target only the view, not the
    // cleared bounds.
    resetState();
  }

  /** Clears the cached corner radii. */
  public void resetCornerRadii() {
    // Makes the next getCornerRadii() call read the window insets again, for example after the
    // view has moved on screen.
    cornerRadii = null;
  }

  @NonNull
  public final ValueAnimator createCornerAnimator(@NonNull ClippableRoundedCornerLayout layout) {
    // Animates from the layout's current radii back to the cached inset-based radii, pushing each
    // frame's array into the layout.
    ValueAnimator cornerAnimator =
        ValueAnimator.ofObject(
            (fraction, startValue, endValue) ->
                blendCornerRadii((float[]) startValue, (float[]) endValue, fraction),
            layout.getCornerRadii(),
            getCornerRadii());
    cornerAnimator.addUpdateListener(
        animation -> layout.updateCornerRadii((float[]) animation.getAnimatedValue()));
    return cornerAnimator;
  }

  @NonNull
  public final AnimatorSet createRestoreAnimator(@Nullable final View animatedChild) {
    AnimatorSet set =
        new AnimatorSet();
    // Returns scale to 1 and translation to 0 from wherever the gesture left them.
    set.playTogether(
        ObjectAnimator.ofFloat(view, View.SCALE_X, 1),
        ObjectAnimator.ofFloat(view, View.SCALE_Y, 1),
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0),
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0));
    set.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // Undoes the hiding done in onBackProgressed(). onAnimationEnd also fires after a
            // cancel, so the child is shown in that case too.
            if (animatedChild != null) {
              animatedChild.setVisibility(View.VISIBLE);
            }
          }
        });
    return set;
  }

  /** Starts the end animation for the shrink/grow transition with a specific duration. */
  public void startRestoreAnimationWithDuration(
      long duration, @Nullable final View animatedChild) {
    // Unlike startRestoreAnimation(), this skips the inherited back-invoked check and the corner
    // animator, and only restores scale and translation.
    AnimatorSet animatorSet = createRestoreAnimator(animatedChild);
    animatorSet.setDuration(duration);
    animatorSet.start();
    resetState();
  }

  @NonNull
  public float[] getCornerRadii() {
    // Computes the radii on first use and reuses them for every later progress update and restore.
    return cornerRadii == null ? cornerRadii = getCornerRadiiFromInsets() : cornerRadii;
  }

  @Nullable
  public Rect getContainerBounds() {
    return containerBounds;
  }

  @Nullable
  public Rect getStartBounds() {
    return startBounds;
  }

  @SuppressWarnings("WrongConstant")
  public final int getRoundedCornerRadius(@NonNull WindowInsets windowInsets, int position) {
    // getRoundedCorner returns null where the display has no rounded corner at that position, and
    // this maps that case to 0.
    RoundedCorner roundedCorner = windowInsets.getRoundedCorner(position);
    return roundedCorner != null ? roundedCorner.getRadius() : 0;
  }

  /** Captures the initial state required to begin a shrink/grow back gesture. */
  public void captureStartState(float touchY, @Nullable View containerBoundsView) {
    startBounds = ViewBoundsUtils.boundsOf(view);
    // With no container view, containerBounds keeps its previous value, which is null after
    // resetState().
    if (containerBoundsView != null) {
      containerBounds = ViewBoundsUtils.offsetBoundsOf(view, containerBoundsView);
    }
    touchYOrigin = touchY;
  }

  /** Starts the back progress and captures the initial state of the gesture. */
  public void onBackStarted(@NonNull BackEventCompat backEvent, @Nullable View containerBoundsView) {
    // The inherited start runs before the touch origin is captured, so progress updates measure
    // drag from this event's Y.
    super.onStartBackProgress(backEvent);
    captureStartState(backEvent.getTouchY(), containerBoundsView);
  }

  /** Updates the shrink/grow effects after a predictive back gesture progress event. */
  public void updateProgress(
      float progress, boolean fromLeftEdge, float currentTouchY, float finalCornerRadius) {
    float totalProgress = interpolateProgress(progress);
    float clippableViewWidth = view.getWidth();
    float clippableViewHeight = view.getHeight();
    // A view that has not been laid out yet is left untouched; this also prevents division by a
    // zero height below.
    if (clippableViewWidth <= 0 || clippableViewHeight <= 0) {
      return;
    }
    float initialViewScale = 1.0f;
    float targetViewScale = 0.9f;
    float scale = AnimationMath.lerp(initialViewScale, targetViewScale, totalProgress);

    // Horizontal room is half the width freed by the 0.9 target scale, minus the edge gap.
    // Example: width 1000 and gap 8 give (1000 - 900) / 2 - 8 = 42.
    float translationXBound =
        Math.max(
            0,
            (clippableViewWidth - clippableViewWidth * targetViewScale) / 2 - minEdgeGap);
    float maxTranslationX = 0.0f;
    float translationX = AnimationMath.lerp(maxTranslationX, translationXBound, totalProgress);
    // A left-edge swipe moves the view right with a positive sign; a right-edge swipe moves it
    // left.
    float edge = fromLeftEdge ? 1 : -1;
    translationX *= edge;

    // Vertical room uses the current scale rather than the target, then is capped. Example: height
    // 2000, scale 0.95 and gap 8 give 42, unless maxTranslationY is smaller.
    float translationYBound = Math.max(0, (clippableViewHeight - scale * clippableViewHeight) / 2 - minEdgeGap);
    translationYBound = Math.min(translationYBound, this.maxTranslationY);
    float maxTranslationY = 0.0f;

    // Moving the clipping view with touch event within the borders
    float dragProgress = Math.abs(currentTouchY - touchYOrigin) / clippableViewHeight;
    float direction = Math.signum(currentTouchY - touchYOrigin);
    float translationY = AnimationMath.lerp(maxTranslationY, translationYBound, dragProgress) * direction;

    // If any value is NaN, the whole frame is skipped, so the view never gets a partial update.
    if (Float.isNaN(scale)
        || Float.isNaN(translationX)
        || Float.isNaN(translationY)) {
      return;
    }
    view.setScaleX(scale);
    view.setScaleY(scale);
    view.setTranslationX(translationX);
    view.setTranslationY(translationY);

    // Corners move from the inset radii toward finalCornerRadius at the same eased progress as the
    // scale.
    if (view instanceof ClippableRoundedCornerLayout) {
      ClippableRoundedCornerLayout clippableRoundedCornerLayout =
          (ClippableRoundedCornerLayout) view;
      float[] blendedRadii = lerpCornerRadii(getCornerRadii(), finalCornerRadius, totalProgress);
      clippableRoundedCornerLayout.updateCornerRadii(blendedRadii);
    }
  }

  /**
   * Updates the transformations on the animating view during the predictive back gesture.
   */
  public void onBackProgressed(
      @NonNull BackEventCompat backEvent, @Nullable View animatedChild, float finalCornerRadius) {
    // A null result from the inherited update means there is no active gesture, so nothing
    // changes.
    if (super.onUpdateBackProgress(backEvent) == null) {
      return;
    }
    // The child stays hidden during the gesture, and a restore animation shows it again. The check
    // avoids repeating the visibility change on every event.
    if (animatedChild != null && animatedChild.getVisibility() != View.INVISIBLE) {
      animatedChild.setVisibility(View.INVISIBLE);
    }
    boolean fromLeftEdge = backEvent.getSwipeEdge() == BackEventCompat.EDGE_LEFT;
    float progress = backEvent.getProgress();
    float touchY = backEvent.getTouchY();

    updateProgress(progress, fromLeftEdge, touchY, finalCornerRadius);
  }

  /** Resets any properties modified during the animation back to their default values. */
  public final void resetState() {
    // Cached corner radii are not cleared here; resetCornerRadii() handles that separately.
    touchYOrigin = 0f;
    startBounds = null;
    containerBounds = null;
  }
}
