/*
 * Builds the background of a MaterialButton and keeps it in sync: a RippleDrawable whose content
 * is an InsetDrawable around a LayerDrawable of a border shape and the main shape, with a third
 * shape as ripple mask. Fields hold the configured insets, colors, stroke, corner radius, shape
 * model and spring. Each setter stores its value, then either pushes it into the live drawables,
 * found again through findShapeDrawable and getMaskDrawable, or rebuilds the background.
 * loadFromAttributes sets the initial state. When the layout supplies its own background, no
 * internal background is built, the setters only store values, and the tint goes to the button
 * instead.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import androidx.dynamicanimation.animation.SpringForce;

import com.google.android.material.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.focus.FocusRingDrawable;
import com.google.android.material.shape.MaterialShapeDrawable;

public class MaterialButtonHelper {
  public final MaterialButton button;

  /**
   * Every new shape drawable is created from this model, and createWithCornerSize derives
   * replacement models from it.
   */
  public ShapeAppearanceFactory shapeAppearanceModel;

  public int insetLeft;
  public int insetRight;
  public int insetTop;
  public int insetBottom;

  public int cornerRadius;

  public int strokeWidth;

  public MaterialShapeDrawable.d shapeListener;
  public SpringForce springForce;

  public PorterDuff.Mode tintMode;
  public ColorStateList backgroundTint;
  public ColorStateList strokeColor;
  public ColorStateList rippleColor;

  public Drawable maskDrawable;

  public boolean checkable;
  public boolean toggleCheckedOnClick = true;
  public int elevation;

  /**
   * Null until createBackground runs; every lookup of the live shape and mask drawables starts
   * here.
   */
  public RippleDrawable rippleDrawable;

  public boolean useSurfaceColor = false;

  /**
   * Set when the layout supplied its own background; from then on setInsets stops rebuilding the
   * internal background.
   */
  public boolean backgroundOverwritten = false;

  /**
   * Lets setCornerRadius tell an unset radius apart from an explicit 0.
   */
  public boolean cornerRadiusSet = false;

  public MaterialButtonHelper(MaterialButton button, ShapeAppearanceFactory shapeAppearanceModel) {
    this.button = button;
    this.shapeAppearanceModel = shapeAppearanceModel;
  }

  public void setShapeListener(MaterialShapeDrawable.d value) {
    this.shapeListener = value;
    final MaterialShapeDrawable shapeDrawable = getMaterialShapeDrawable();
    // The listener is stored so createBackground can apply it to later backgrounds, and it is
    // applied now if a background exists.
    if (shapeDrawable != null) shapeDrawable.m0(value);
  }

  public void setSpringForce(SpringForce value) {
    this.springForce = value;
    // Only a model of type e triggers an immediate refresh; otherwise the spring is kept and
    // applied when createBackground next builds the shapes.
    if (this.shapeAppearanceModel instanceof com.google.android.material.shape.e) {
      updateShapeAppearance();
    }
  }

  public SpringForce getSpringForce() {
    return springForce;
  }

  public void setInsetBottom(int value) {
    setInsets(
        insetLeft,
        insetTop,
        insetRight,
        value
    );
  }

  public int getInsetBottom() {
    return insetBottom;
  }

  public void setInsetLeft(int value) {
    setInsets(
        value,
        insetTop,
        insetRight,
        insetBottom
    );
  }

  public int getInsetLeft() {
    return insetLeft;
  }

  public void setInsetRight(int value) {
    setInsets(
        insetLeft,
        insetTop,
        value,
        insetBottom
    );
  }

  public int getInsetRight() {
    return insetRight;
  }

  public void setInsetTop(int value) {
    setInsets(
        insetLeft,
        value,
        insetRight,
        insetBottom
    );
  }

  public int getInsetTop() {
    return insetTop;
  }

  /**
   * Works with deltas: padding moves by the change in each inset, e.g. insetTop going from 4 to 6
   * with top padding 10 gives 12. Current padding is read before the background is rebuilt,
   * because installing a new background can change the view's padding.
   */
  public final void setInsets(int insetLeft, int insetTop, int insetRight, int insetBottom) {
    final int paddingStart = button.getPaddingStart();
    final int paddingTop = button.getPaddingTop();
    final int paddingEnd = button.getPaddingEnd();
    final int paddingBottom = button.getPaddingBottom();

    final int deltaLeft = insetLeft - this.insetLeft;
    final int deltaTop = insetTop - this.insetTop;
    final int deltaRight = insetRight - this.insetRight;
    final int deltaBottom = insetBottom - this.insetBottom;

    this.insetLeft = insetLeft;
    this.insetTop = insetTop;
    this.insetRight = insetRight;
    this.insetBottom = insetBottom;

    // Insets are fixed into the InsetDrawable when it is created, so a new background is needed
    // for them to show.
    if (!backgroundOverwritten) updateInternalBackground();
    button.setPaddingRelative(paddingStart + deltaLeft, paddingTop + deltaTop, paddingEnd + deltaRight, paddingBottom + deltaBottom);
  }

  public void setRippleColor(ColorStateList value) {
    // Identity comparison: an equal but distinct ColorStateList is still applied. If the
    // background is not a RippleDrawable, the value is only stored.
    if (this.rippleColor == value) return;

    this.rippleColor = value;
    final Drawable background = button.getBackground();
    if (background instanceof RippleDrawable) {
      ((RippleDrawable)background).setColor(RippleColorHelper.sanitize(value));
    }
  }

  public ColorStateList getRippleColor() {
    return rippleColor;
  }

  public void setShapeModel(ShapeAppearanceFactory value) {
    this.shapeAppearanceModel = value;
    updateShapeAppearance();
  }

  public ShapeAppearanceFactory getShapeModel() {
    return shapeAppearanceModel;
  }

  public com.google.android.material.shape.a getShapeAppearance() {
    return shapeAppearanceModel.getDefaultShape();
  }

  public void setUseSurfaceColor(boolean value) {
    useSurfaceColor = value;
    updateStroke();
  }

  public void setStrokeColor(ColorStateList value) {
    if (strokeColor == value) return;

    strokeColor = value;
    updateStroke();
  }

  public ColorStateList getStrokeColor() {
    return strokeColor;
  }

  public void setStrokeWidth(int value) {
    if (strokeWidth == value) return;

    strokeWidth = value;
    updateStroke();
  }

  public int getStrokeWidth() {
    return strokeWidth;
  }

  public void setBackgroundTint(ColorStateList value) {
    if (backgroundTint == value) return;

    backgroundTint = value;
    // Applied to the main shape only; with no internal background the value is just stored.
    final Drawable drawable = getMaterialShapeDrawable();

    if (drawable != null) {
      drawable.setTintList(backgroundTint);
    }
  }

  public ColorStateList getBackgroundTint() {
    return backgroundTint;
  }

  public void setBackgroundTintMode(PorterDuff.Mode value) {
    if (tintMode == value) return;

    tintMode = value;
    Drawable drawable = getMaterialShapeDrawable();
    if (drawable == null) return;

    // A null mode is stored but leaves the drawable's current tint mode in place.
    if (tintMode != null) drawable.setTintMode(tintMode);
  }

  public PorterDuff.Mode getBackgroundTintMode() {
    return tintMode;
  }

  public boolean isBackgroundOverwritten() {
    return backgroundOverwritten;
  }

  public void loadFromAttributes(TypedArray attributes) {
    // Insets are assigned directly rather than through setInsets, so the final padding step adds
    // them in full instead of as deltas.
    insetLeft = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetLeft, 0);
    insetRight = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetRight, 0);
    insetTop = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetTop, 0);
    insetBottom = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetBottom, 0);

    // The radius is read only when present; it replaces the shape model and marks the radius as
    // set.
    if (attributes.hasValue(R.styleable.MaterialButton_cornerRadius)) {
      cornerRadius = attributes.getDimensionPixelSize(R.styleable.MaterialButton_cornerRadius, -1);
      setShapeModel(shapeAppearanceModel.createWithCornerSize(cornerRadius));
      cornerRadiusSet = true;
    }

    strokeWidth = attributes.getDimensionPixelSize(R.styleable.MaterialButton_strokeWidth, 0);
    // The default -1 goes to parseMode together with SRC_IN as its fallback.
    tintMode = TintModes.parseMode(attributes.getInt(R.styleable.MaterialButton_backgroundTintMode, -1), PorterDuff.Mode.SRC_IN);
    backgroundTint = TypedArrayHelper.getColorStateList(this.button.getContext(), attributes, R.styleable.MaterialButton_backgroundTint);
    strokeColor = TypedArrayHelper.getColorStateList(this.button.getContext(), attributes, R.styleable.MaterialButton_strokeColor);
    rippleColor = TypedArrayHelper.getColorStateList(this.button.getContext(), attributes, R.styleable.MaterialButton_rippleColor);

    checkable = attributes.getBoolean(R.styleable.MaterialButton_android_checkable, false);
    elevation = attributes.getDimensionPixelSize(R.styleable.MaterialButton_elevation, 0);

    toggleCheckedOnClick = attributes.getBoolean(R.styleable.MaterialButton_toggleCheckedStateOnClick, true);

    // Padding is captured before any background change, for the same reason as in setInsets.
    final int paddingStart = button.getPaddingStart();
    final int paddingTop = button.getPaddingTop();
    final int paddingEnd = button.getPaddingEnd();
    final int paddingBottom = button.getPaddingBottom();

    // A layout background wins: the button tints it itself, and no internal background, ripple or
    // shape drawables are created.
    if (attributes.hasValue(R.styleable.MaterialButton_android_background)) {
      applySupportBackgroundTint();
    } else {
      updateInternalBackground();
    }

    button.setPaddingRelative(paddingStart + insetLeft, paddingTop + insetTop, paddingEnd + insetRight, paddingBottom + insetBottom);
  }

  /**
   * Applies a single color to the main shape without changing backgroundTint, so a later rebuild
   * restores the stored tint list.
   */
  public void setTint2(int tint) {
    final MaterialShapeDrawable drawable = getMaterialShapeDrawable();
    if (drawable != null) drawable.setTint(tint);
  }

  public void applySupportBackgroundTint() {
    backgroundOverwritten = true;
    button.setSupportBackgroundTintList(backgroundTint);
    button.setSupportBackgroundTintMode(tintMode);
  }

  public void setCheckable(boolean isCheckable) {
    this.checkable = isCheckable;
  }

  public void setToggleCheckedOnClick(boolean value) {
    this.toggleCheckedOnClick = value;
  }

  public boolean isCheckable() {
    return checkable;
  }

  public boolean isToggleCheckedOnClick() {
    return toggleCheckedOnClick;
  }

  public final void updateInternalBackground() {
    // Installs a fresh background, then hands the elevation and the button's current drawable
    // state to its new main shape, and links any focus ring around the background to that shape.
    button.setInternalBackground(createBackground());
    final MaterialShapeDrawable materialShapeDrawable = getMaterialShapeDrawable();
    if (materialShapeDrawable != null) {
      materialShapeDrawable.j0(elevation);
      materialShapeDrawable.setState(button.getDrawableState());
    }

    FocusRingDrawable focusRingDrawable = FocusRingDrawable.m(button.getBackground());
    if (focusRingDrawable != null) {
      focusRingDrawable.E(materialShapeDrawable);
    }
  }

  public void setCornerRadius(int value) {
    // Skips only a repeat of a value already set; the first call applies even when the value
    // equals the default 0.
    if (cornerRadiusSet && cornerRadius == value) return;

    cornerRadius = value;
    cornerRadiusSet = true;
    setShapeModel(shapeAppearanceModel.createWithCornerSize(value));
  }

  public int getCornerRadius() {
    return cornerRadius;
  }

  /**
   * Pushes the current model, and the spring if any, to the main shape, the border shape and the
   * mask. A mask that is a MaterialShapeDrawable takes the full model; any other MaskDrawable
   * takes only getDefaultShape.
   */
  public final void updateShapeAppearance() {
    final MaterialShapeDrawable shapeDrawable = getMaterialShapeDrawable();
    if (shapeDrawable != null) {
      shapeDrawable.t0(shapeAppearanceModel);
      if (springForce != null) {
        shapeDrawable.i0(springForce);
      }
    }

    final MaterialShapeDrawable outerShapeDrawable = findOuterShapeDrawable();
    if (outerShapeDrawable != null) {
      outerShapeDrawable.t0(shapeAppearanceModel);
      if (springForce != null) {
        outerShapeDrawable.i0(springForce);
      }
    }

    MaskDrawable maskDrawable = getMaskDrawable();
    if (maskDrawable != null) {
      if (maskDrawable instanceof MaterialShapeDrawable) {
        MaterialShapeDrawable maskMaterialShapeDrawable = (MaterialShapeDrawable) maskDrawable;
        maskMaterialShapeDrawable.t0(shapeAppearanceModel);
        if (springForce != null) {
          maskMaterialShapeDrawable.i0(springForce);
        }

      } else {
        maskDrawable.setShapeAppearanceModel(shapeAppearanceModel.getDefaultShape());
      }
    }
  }

  public final void updateStroke() {
    MaterialShapeDrawable shapeDrawable = getMaterialShapeDrawable();
    MaterialShapeDrawable outerShapeDrawable = findOuterShapeDrawable();

    // The border stroke uses the surface color when useSurfaceColor is set and is transparent
    // otherwise. It is updated only when the main shape exists.
    if (shapeDrawable != null) {
      shapeDrawable.w0(strokeWidth, strokeColor);

      if (outerShapeDrawable != null) {
        int outerStrokeColor = useSurfaceColor ? ColorResolver.resolve(button, R.attr.colorSurface) : Color.TRANSPARENT;
        outerShapeDrawable.v0(strokeWidth, outerStrokeColor);
      }
    }
  }

  public final InsetDrawable createInsetDrawable(Drawable drawable) {
    return new InsetDrawable(drawable, insetLeft, insetTop, insetRight, insetBottom);
  }

  /**
   * Creates three shapes from the same model: the main shape with tint, tint mode and stroke; a
   * transparent border shape; and the mask. The layer order puts the border under the main shape,
   * and findShapeDrawable depends on that order.
   */
  public final Drawable createBackground() {
    MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);

    if (springForce != null) shapeDrawable.i0(springForce);
    if (shapeListener != null) shapeDrawable.m0(shapeListener);

    final Context context = button.getContext();
    shapeDrawable.X(context);
    shapeDrawable.setTintList(backgroundTint);

    if (tintMode != null) {
      shapeDrawable.setTintMode(tintMode);
    }

    shapeDrawable.w0(strokeWidth, strokeColor);

    MaterialShapeDrawable borderDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
    if (springForce != null) borderDrawable.i0(springForce);

    borderDrawable.setTint(Color.TRANSPARENT);
    borderDrawable.v0(strokeWidth, useSurfaceColor ? ColorResolver.resolve(button, R.attr.colorSurface) : Color.TRANSPARENT);

    MaterialShapeDrawable rippleMaskDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
    // Also kept in the field. The RippleDrawable registers it as its mask layer, which is where
    // getMaskDrawable finds it.
    maskDrawable = rippleMaskDrawable;
    if (springForce != null) rippleMaskDrawable.i0(springForce);
    // An opaque mask limits the ripple to the shape's outline.
    maskDrawable.setTint(0xFFFFFFFF);

    rippleDrawable = new RippleDrawable(
        RippleColorHelper.sanitize(rippleColor),
        createInsetDrawable(
            new LayerDrawable(
                new Drawable[]{ borderDrawable, shapeDrawable }
            )
        ),
        maskDrawable
    );

    FocusRingDrawable.w(context, rippleDrawable);
    return rippleDrawable;
  }

  public MaskDrawable getMaskDrawable() {
    // Returns null before a background is built, or if the mask layer is not a MaskDrawable.
    if (rippleDrawable != null) {
      Drawable drawable = rippleDrawable.findDrawableByLayerId(android.R.id.mask);
      if (drawable instanceof MaskDrawable) {
        return (MaskDrawable) drawable;
      }
    }
    return null;
  }

  public MaterialShapeDrawable getMaterialShapeDrawable() {
    return findShapeDrawable(false);
  }

  public final MaterialShapeDrawable findOuterShapeDrawable() {
    return findShapeDrawable(true);
  }

  // The inset layer holds the border drawable at index 0 and the background shape at index 1.
  public final MaterialShapeDrawable findShapeDrawable(boolean forBorder) {
    // Null when no internal background has been built, so callers skip drawable updates. The casts
    // rely on the layer structure that createBackground makes.
    if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 0) {
      return null;
    }

    InsetDrawable insetDrawable = (InsetDrawable) rippleDrawable.getDrawable(0);
    LayerDrawable layers = (LayerDrawable) insetDrawable.getDrawable();
    return (MaterialShapeDrawable) layers.getDrawable(forBorder ? 0 : 1);
  }
}
