/*
 * Computes a Material alert dialog's background insets from theme attributes and wraps a drawable
 * with them. getBackgroundInsets reads start, top, end and bottom insets, falling back to the
 * library's default dimensions, and maps start and end to left and right by layout direction. The
 * resulting Rect can then be passed to createInsetDrawable.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import com.google.android.material.R;

public abstract class MaterialDialogInsets {
    /**
     * i and i2 are passed through as the default style attribute and default style resource for
     * the attribute lookup.
     */
    public static Rect getBackgroundInsets(Context context, int i, int i2) {
        TypedArray obtainAttributes = TypedArrays.obtainAttributes(context, null, R.styleable.MaterialAlertDialog, i, i2);
        // Each inset uses the theme value if set, otherwise the library dimension of the same
        // name.
        int dimensionPixelSize = obtainAttributes.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetStart, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
        int dimensionPixelSize2 = obtainAttributes.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetTop, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
        int dimensionPixelSize3 = obtainAttributes.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetEnd, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
        int dimensionPixelSize4 = obtainAttributes.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetBottom, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
        // The TypedArray is recycled only after all four values are read; reading it after recycle
        // is not allowed.
        obtainAttributes.recycle();
        Rect rect = new Rect();
        int layoutDirection = context.getResources().getConfiguration().getLayoutDirection();
        // Layout direction 1 is right-to-left, so start maps to right and end to left. Example:
        // start 24 and end 16 give left 16 and right 24.
        if (layoutDirection == 1) {
            rect.left = dimensionPixelSize3;
            rect.right = dimensionPixelSize;
        } else {
            rect.left = dimensionPixelSize;
            rect.right = dimensionPixelSize3;
        }
        rect.top = dimensionPixelSize2;
        rect.bottom = dimensionPixelSize4;
        return rect;
    }

    public static InsetDrawable createInsetDrawable(Drawable drawable, Rect rect) {
        // The Rect's four sides become the drawable's left, top, right and bottom insets.
        return new InsetDrawable(drawable, rect.left, rect.top, rect.right, rect.bottom);
    }
}
