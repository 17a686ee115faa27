/*
 * Supplies right-edge geometry for a side sheet: offsets, margins, swipe direction and drag
 * progress. These are derived from values the SideSheetBehavior reports and from the view's left
 * edge and right margin.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class RightSideSheetCallback extends SideSheetCallback {

  public final SideSheetBehavior behavior;

  public RightSideSheetCallback(SideSheetBehavior behavior) {
    this.behavior = behavior;
  }

  @Override
  public int getStartPosition() {
    return 0;
  }

  @Override
  public int getMinOffset() {
    // Maximum offset less behavior.D() and behavior.K(), clamped at 0.
    return Math.max(0, getMaxOffset() - behavior.D() - behavior.K());
  }

  @Override
  public int getMaxOffset() {
    return behavior.N();
  }

  @Override
  public int getExpandedOffset() {
    return behavior.N();
  }

  @Override
  public int getSettleOffset() {
    return getMinOffset();
  }

  @Override
  public int getViewOffset(View child) {
    return child.getLeft() - behavior.K();
  }

  @Override
  public int getParentEdge(CoordinatorLayout parent) {
    return parent.getRight();
  }

  @Override
  public int getStartMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
    return marginLayoutParams.rightMargin;
  }

  @Override
  public int getEndMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
    return marginLayoutParams.rightMargin;
  }

  @Override
  public boolean isSwipingBack(float xVelocity) {
    // Negative, leftward velocity counts as swiping back.
    return xVelocity < 0;
  }

  @Override
  public boolean isPastHalfway(View child) {
    // Uses the integer midpoint of the offset range; a left edge exactly on it is not past
    // halfway.
    return child.getLeft() > (getMinOffset() + getMaxOffset()) / 2;
  }

  @Override
  public boolean isFlingVelocity(float xVelocity, float yVelocity) {
    return VelocityUtils.isSameDirection(xVelocity, yVelocity)
        && Math.abs(xVelocity) > behavior.O();
  }

  @Override
  public boolean isFarEnough(View child, float distancePerXVelocity) {
    return Math.abs(child.getRight() + (distancePerXVelocity * behavior.I()))
        > behavior.J();
  }

  @Override
  public void setMargin(ViewGroup.MarginLayoutParams marginLayoutParams, int newMargin) {
    marginLayoutParams.rightMargin = newMargin;
  }

  @Override
  public void setMarginForOffset(ViewGroup.MarginLayoutParams marginLayoutParams, int offset, int startOffset) {
    int maxOffset = behavior.N();
    // Offsets beyond the maximum leave the margin alone; a maximum of 1000 and an offset of 700
    // give a right margin of 300.
    if (offset <= maxOffset) {
      marginLayoutParams.rightMargin = maxOffset - offset;
    }
  }

  @Override
  public float getProgress(int offset) {
    // Progress is 0 at the maximum and 1 at the minimum: max 1000, min 700 and offset 850 give 150
    // / 300 = 0.5. Equal max and min give NaN or infinity rather than an exception.
    int range = getMaxOffset() - offset;
    int workingRange = getMaxOffset() - getMinOffset();
    return range / (float) workingRange;
  }
}
