package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import androidx.annotation.NonNull;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper class to run multiple animations (Animator and SpringAnimation) concurrently and
 * coordinate startup/shutdown logic.
 */
public class AnimationGroup {
  /** A callback to notify when the animation phase starts and ends. */
  public interface PhaseCallback {
    /** Called once when the group starts. */
    void onStart();

    /** Called once after the last animation has finished. */
    void onEnd();
  }

  /**
   * Springs each count separately, while all animators together count as a single pending item.
   */
  public final List<Animator> animators = new ArrayList<>();
  public final List<DynamicAnimation<?>> springAnimations = new ArrayList<>();
  public final List<PhaseCallback> endCallbacks = new ArrayList<>();

  /**
   * Equals the number of springs plus one if any animators exist. onEnd runs when it drops to
   * zero.
   */
  public int pendingCount = 0;
  public boolean started = false;

  /** Adds a standard Android Animator to the group. */
  public void addAnimator(@NonNull Animator animator) {
    animators.add(animator);
  }

  /** Adds a dynamic physics-based animation to the group. */
  public void addSpringAnimation(@NonNull DynamicAnimation<?> spring) {
    springAnimations.add(spring);
  }

  /** Adds a callback to be triggered when the group starts or finishes. */
  public void addCallback(@NonNull PhaseCallback callback) {
    endCallbacks.add(callback);
  }

  /**
   * Cancels the animation. Animators are ended; springs jump to their end points where possible
   * and are cancelled otherwise.
   */
  public void cancel() {
    // Works on copies so the group's lists are already empty while animations are ended.
    List<Animator> currentAnimators = new ArrayList<>(animators);
    animators.clear();
    for (Animator target : currentAnimators) {
      target.end();
    }

    List<DynamicAnimation<?>> currentSprings = new ArrayList<>(springAnimations);
    springAnimations.clear();
    for (DynamicAnimation<?> target : currentSprings) {
      if (target instanceof SpringAnimation) {
        SpringAnimation springAnim = (SpringAnimation) target;
        if (springAnim.canSkipToEnd()) {
          springAnim.skipToEnd();
        } else {
          springAnim.cancel();
        }
      } else {
        target.cancel();
      }
    }

    // After cancel the group holds nothing and can be refilled and started again.
    endCallbacks.clear();
    pendingCount = 0;
    started = false;
  }

  /**
   * Clearing started lets start run again. The lists are kept, so a second start replays the same
   * animations.
   */
  public final void notifyEnd() {
    for (PhaseCallback callback : endCallbacks) {
      callback.onEnd();
    }
    started = false;
  }

  public final void decrementPending() {
    pendingCount--;
    if (pendingCount == 0) {
      notifyEnd();
    }
  }

  /**
   * Starts all animations. Does nothing while the group is already running; the callbacks are
   * notified when the last animation has finished.
   */
  public void start() {
    if (started) {
      return;
    }

    started = true;
    // endCallbacks also receive onStart. This happens before pendingCount is computed, so
    // animations added here take part in this run.
    for (PhaseCallback callback : endCallbacks) {
      callback.onStart();
    }

    pendingCount = springAnimations.size();
    if (!animators.isEmpty()) pendingCount++;

    // An empty group calls onStart and then onEnd synchronously.
    if (pendingCount == 0) {
      notifyEnd();
      return;
    }

    // Start spring animations.
    DynamicAnimation.OnAnimationEndListener endListener = new DynamicAnimation.OnAnimationEndListener() {
        @Override
        public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
          // The listener removes itself, so a later start does not attach a second one to the same
          // spring.
          animation.removeEndListener(this);
          decrementPending();
        }
    };

    for (DynamicAnimation<?> anim : springAnimations) {
      anim.addEndListener(endListener);
      anim.start();
    }

    // Start animators.
    if (!animators.isEmpty()) {
      AnimatorSet set = new AnimatorSet();
      // A copy is handed over, so animators added later do not change the running set.
      AnimatorSetHelper.playTogether(set, new ArrayList<>(animators));
      set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              // One decrement covers the whole set, matching the single count added above.
              decrementPending();
            }
      });
      set.start();
    }
  }
}
