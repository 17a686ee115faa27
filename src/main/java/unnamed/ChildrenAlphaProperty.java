package unnamed;

import android.util.Property;
import android.view.ViewGroup;

import com.google.android.material.R;

/**
 * A property that changes the alpha of the children of a view group.
 */
public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

  public static final Property<ViewGroup, Float> CHILDREN_ALPHA =
      new ChildrenAlphaProperty("childrenAlpha");

  public ChildrenAlphaProperty(String name) {
    super(Float.class, name);
  }

  @Override
  public Float get(ViewGroup object) {
    // An unset tag reads as fully opaque.
    Float alpha = (Float) object.getTag(R.id.mtrl_internal_children_alpha_tag);
    if (alpha != null) {
      return alpha;
    } else {
      return 1.0f;
    }
  }

  @Override
  public void set(ViewGroup viewGroup, Float alpha) {
    // Unboxing makes a null alpha throw before the tag is written.
    float alphaValue = alpha;
    viewGroup.setTag(R.id.mtrl_internal_children_alpha_tag, alpha);
    // Use alpha on the immediate children of the view, rather than on the view itself.
    for (int i = 0, count = viewGroup.getChildCount(); i < count; ++i) {
      viewGroup.getChildAt(i).setAlpha(alphaValue);
    }
  }
}
