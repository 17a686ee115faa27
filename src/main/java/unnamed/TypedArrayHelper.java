/*
 * Static helpers that read colors, drawables, dimensions and text appearances from styled
 * attributes and resources. Color and drawable lookups first resolve the resource id through
 * AppCompatResources, then fall back to the TypedArray's own accessor. Dimension reads follow
 * theme attribute references, and the text helpers convert sp values using display density.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.R;

public abstract class TypedArrayHelper {
    /**
     * Falls back to the TypedArray when the attribute is absent, its resource id is 0, or
     * AppCompatResources returns null.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    /**
     * Same lookup for a TintTypedArray.
     */
    public static ColorStateList getTintColorStateList(Context context, TintTypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    public static int getComplexUnit(TypedValue value) {
        return value.getComplexUnit();
    }

    public static int getDimensionPixelSize(Context context, TypedArray attributes, int index, int fallback) {
        TypedValue value = new TypedValue();
        // A theme reference such as ?attr/name stores the attribute id in value.data, which is
        // resolved against the context theme and recycled at once. Any other value, or none, goes
        // to the TypedArray with the fallback.
        if (attributes.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            TypedArray themeAttributes = context.getTheme().obtainStyledAttributes(new int[]{value.data});
            int dimension = themeAttributes.getDimensionPixelSize(0, fallback);
            themeAttributes.recycle();
            return dimension;
        } else {
            return attributes.getDimensionPixelSize(index, fallback);
        }
    }

    /**
     * Same preference order as getColorStateList.
     */
    public static Drawable getDrawable(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = AppCompatResources.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return attributes.getDrawable(index);
    }

    public static float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    public static int getIntOrDefault(TypedArray attributes, int originalIndex, int fallbackIndex) {
        // Returns an index, not a value: originalIndex if that attribute is set, else
        // fallbackIndex.
        return attributes.hasValue(originalIndex) ? originalIndex : fallbackIndex;
    }

    /**
     * Null when the attribute is absent or its resource id is 0.
     */
    public static TextAppearance getTextAppearance(Context context, TypedArray attributes, int textAppearanceId) {
        if (attributes.hasValue(textAppearanceId)) {
            int resourceId = attributes.getResourceId(textAppearanceId, 0);
            if (resourceId != 0) {
                return new TextAppearance(context, resourceId);
            }
        }
        return null;
    }

    /**
     * A resource of 0, or no line height in either attribute, returns fallback.
     */
    public static int getLineHeightPx(Context context, int textAppearanceResource, int fallback) {

        if (textAppearanceResource != 0) {
            TypedArray typedAttributes = context.obtainStyledAttributes(textAppearanceResource, R.styleable.MaterialTextAppearance);
            TypedValue value = new TypedValue();
            boolean hasValue = typedAttributes.getValue(R.styleable.MaterialTextAppearance_lineHeight, value);
            // The Material lineHeight wins; android:lineHeight is read only when it is missing.
            if (!hasValue) {
                //try compat
                hasValue = typedAttributes.getValue(R.styleable.MaterialTextAppearance_android_lineHeight, value);
            }
            // The array can be recycled before the value is used because getValue has already
            // copied the data into the TypedValue.
            typedAttributes.recycle();
            if (hasValue) {
                // sp values are scaled by density alone, ignoring font scale: 16sp at density 2.0
                // gives 32 px even at fontScale 1.5. Other units use complexToDimensionPixelSize.
                if (getComplexUnit(value) == TypedValue.COMPLEX_UNIT_SP) {
                    return Math.round(TypedValue.complexToFloat(value.data)
                            * context.getResources().getDisplayMetrics().density);
                } else {
                    return TypedValue.complexToDimensionPixelSize(
                            value.data, context.getResources().getDisplayMetrics());
                }
            }
        }
        return fallback;
    }

    /**
     * Same conversion as getLineHeightPx, for android:textSize; a zero resource or an absent value
     * returns fallback.
     */
    public static int getTextSizePx(Context context, int textAppearanceResource, int fallback) {

        if (textAppearanceResource != 0) {
            TypedArray typedAttributes = context.obtainStyledAttributes(textAppearanceResource, androidx.appcompat.R.styleable.TextAppearance);
            TypedValue value = new TypedValue();
            boolean hasValue = typedAttributes.getValue(androidx.appcompat.R.styleable.TextAppearance_android_textSize, value);
            typedAttributes.recycle();
            if (hasValue) {
                if (getComplexUnit(value) == TypedValue.COMPLEX_UNIT_SP) {
                    return Math.round(TypedValue.complexToFloat(value.data)
                            * context.getResources().getDisplayMetrics().density);
                } else {
                    return TypedValue.complexToDimensionPixelSize(
                            value.data, context.getResources().getDisplayMetrics());
                }
            }
        }
        return fallback;
    }

    public static boolean isLargeFont(Context context) {
        // A fontScale of 1.5 is large here but not extra large, whose threshold is 2.0.
        return context.getResources().getConfiguration().fontScale >= 1.3F;
    }

    public static boolean isExtraLargeFont(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0F;
    }
}
