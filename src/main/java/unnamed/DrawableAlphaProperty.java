package unnamed;

import android.graphics.drawable.Drawable;
import android.util.Property;

/**
 * Exposes the alpha of a {@link Drawable} as a {@link Property} so it can be animated.
 */
public class DrawableAlphaProperty extends Property<Drawable, Integer> {

  public static final Property<Drawable, Integer> DRAWABLE_ALPHA = new DrawableAlphaProperty();

  public DrawableAlphaProperty() {
    super(Integer.class, "drawableAlphaCompat");
  }

  @Override
  public Integer get(Drawable d) {
    return getAlphaValue(d);
  }

  public Integer getAlphaValue(Drawable d) {
    // Returns the drawable's integer alpha, from 0 (transparent) to 255 (opaque).
    return d.getAlpha();
  }

  @Override
  public void set(Drawable d, Integer value) {
    setAlphaValue(d, value);
  }

  public void setAlphaValue(Drawable d, Integer value) {
    // The Integer is unboxed here, so a null value throws NullPointerException.
    d.setAlpha(value);
  }
}
