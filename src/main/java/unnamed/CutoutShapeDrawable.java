/*
 * Extends a Material shape drawable so that a rectangle can be clipped out of what it renders. The
 * rectangle lives in a CutoutState held by the drawable. setCutout changes it and invalidates, and
 * the x override removes that area from the canvas before handing it to the inherited x.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

public abstract class CutoutShapeDrawable extends MaterialShapeDrawable {
  public static class CutoutDrawable extends CutoutShapeDrawable {

    public CutoutDrawable(CutoutState cutoutState) {
      super(cutoutState);
    }

    @Override
    public void x(Canvas canvas) {
      // RectF.isEmpty is true when left >= right or top >= bottom, so the all-zero rectangle from
      // resetCutout or createFromShape means no clipping and no save.
      if (state.cutoutBounds.isEmpty()) {
        super.x(canvas);
        return;
      }
      // save and restore bracket the clip so that the removed area does not stay clipped for
      // whatever the canvas renders next.
      canvas.save();
      canvas.clipOutRect(state.cutoutBounds);
      super.x(canvas);
      canvas.restore();
    }
  }

  public static final class CutoutState extends MaterialShapeDrawable.MaterialShapeDrawableState {
    public final RectF cutoutBounds;

    public CutoutState(ShapeAppearanceModel shapeAppearanceModel, RectF rectF) {
      super(shapeAppearanceModel, null);
      this.cutoutBounds = rectF;
    }

    public CutoutState(CutoutState cutoutState) {
      super(cutoutState);
      this.cutoutBounds = cutoutState.cutoutBounds;
    }

    @Override
    public Drawable newDrawable() {
      CutoutShapeDrawable drawable = CutoutShapeDrawable.create(this);
      drawable.invalidateSelf();
      return drawable;
    }
  }

  public CutoutState state;

  public static CutoutShapeDrawable create(CutoutState cutoutState) {
    return createCutout(cutoutState);
  }

  public static CutoutShapeDrawable createCutout(CutoutState cutoutState) {
    return new CutoutDrawable(cutoutState);
  }

  public static CutoutShapeDrawable createFromShape(ShapeAppearanceModel shapeAppearanceModel) {
    // A null model falls back to a default ShapeAppearanceModel. The cutout starts as an empty
    // RectF, so nothing is clipped until setCutout is given a non-empty rectangle.
    if (shapeAppearanceModel == null) {
      shapeAppearanceModel = new ShapeAppearanceModel();
    }
    return createCutout(new CutoutState(shapeAppearanceModel, new RectF()));
  }

  public CutoutShapeDrawable(CutoutState cutoutState) {
    super(cutoutState);
    this.state = cutoutState;
  }

  public boolean hasCutout() {
    return !this.state.cutoutBounds.isEmpty();
  }

  public void resetCutout() {
    setCutout(0.0f, 0.0f, 0.0f, 0.0f);
  }

  public void setCutout(float left, float top, float right, float bottom) {
    // Invalidation happens only when some edge differs; for example, setCutout(0, 0, 0, 0) on a
    // fresh drawable leaves the bounds alone and requests no redraw.
    if (left != this.state.cutoutBounds.left
        || top != this.state.cutoutBounds.top
        || right != this.state.cutoutBounds.right
        || bottom != this.state.cutoutBounds.bottom) {
      this.state.cutoutBounds.set(left, top, right, bottom);
      invalidateSelf();
    }
  }

  public void setCutoutRadii(RectF rect) {
    setCutout(rect.left, rect.top, rect.right, rect.bottom);
  }

  @Override
  public Drawable mutate() {
    this.state = new CutoutState(this.state);
    return this;
  }
}
