/*
 * Contract for a popup view: its showing state, background drawable and per-side shadow padding.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface PopupShadowView {

    boolean isShowing();

    void setBackgroundDrawable(Drawable drawable);

    void setShadowPadding(int left, int top, int right, int bottom);
}
