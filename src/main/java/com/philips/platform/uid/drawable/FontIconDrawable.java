/*
 * Draws one text glyph from a given typeface as a Drawable, centred in its bounds, in a colour
 * that follows the drawable state. setIconSize measures the text at the new size, grows the
 * measured rect to at least that size in each dimension, and uses it as both bounds and intrinsic
 * size. FontIconState snapshots text, paint, colour, size and bounds; getConstantState refreshes
 * that snapshot before returning it, so drawables built from it match the current one. mutate
 * gives this drawable its own state object, and SavedState writes its fields to a Parcel.
 */
package com.philips.platform.uid.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class FontIconDrawable extends Drawable {
    public Context context;
    public String iconText;
    public TextPaint textPaint;
    public Rect iconBounds;
    public ColorStateList iconColor;
    /**
     * Stays -1 until setIconSize runs; getConstantState copies it into the state's textSize.
     */
    public int iconSize = -1;

    public FontIconState constantState;
    public boolean mutated;
    public Rect textBounds = new Rect();

    public FontIconDrawable(@NonNull final Context context, @NonNull final String iconText,
                            @NonNull Typeface typeface) {
        this.context = context;
        this.iconText = iconText;
        textPaint = new TextPaint();
        iconBounds = new Rect();
        iconColor = ColorStateList.valueOf(Color.WHITE);
        textPaint.setTypeface(typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setUnderlineText(false);
        // Resolves the colour for the current state, falling back to the list's default; with a
        // single-colour list both give white.
        textPaint.setColor(iconColor.getColorForState(getState(), iconColor.getDefaultColor()));
        textPaint.setAntiAlias(true);
        // Starts empty; its fields are filled only when getConstantState is called.
        constantState = new FontIconState(null);
    }

    /**
     * Converts a dp count to pixels using display density and truncates, e.g. 24 dp at density 2.0
     * gives 48.
     */
    public static int dpToPx(Resources resources, int sizeDps) {
        return  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDps,
                                                                    resources.getDisplayMetrics());
    }

    /**
     * This constructor copies text, paint, color, size and bounds from the constant state; context
     * stays null, so setIconSizeRes on such a drawable fails.
     */
    public FontIconDrawable(@NonNull final FontIconState state) {
        constantState = new FontIconState(state);
        iconText = state.iconText;
        // Copies the state's paint, so later paint changes on either drawable do not reach the
        // other.
        textPaint = new TextPaint(state.textPaint);
        iconColor = state.iconColor;
        iconSize = state.textSize;
        // Copies the rect so this drawable's bounds are not the same object as the state's.
        iconBounds = new Rect(state.bounds);
        setBounds(iconBounds);
    }

    /**
     * Grows the rect around its centre, never shrinks it; the odd pixel goes right or down, e.g.
     * width 10 and size 15 gives left -2 and right +3.
     */
    public static void expandRectToSize(Rect rect, int size) {
        int dw = rect.width();
        if (size > dw) {
            int leftToAdd = (size - dw) / 2;
            rect.left -= leftToAdd;
            rect.right += size - dw - leftToAdd;
        }
        int dh = rect.height();
        if (size > dh) {
            int topToAdd = (size - dh) / 2;
            rect.top -= topToAdd;
            rect.bottom += size - dh - topToAdd;
        }
    }

    @Override
    public void setAlpha(final int alpha) {
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    public FontIconDrawable setIconColor(@ColorInt int color) {
        iconColor = ColorStateList.valueOf(color);
        // Resolves against the current state so the new colour shows without a state change.
        textPaint.setColor(iconColor.getColorForState(getState(), iconColor.getDefaultColor()));
        invalidateSelf();
        return this;
    }

    public final FontIconDrawable setIconSize(int size) {
        this.iconSize = size;
        textPaint.setTextSize(size);
        // Measures the glyph at the new text size into iconBounds, which then also sets the
        // intrinsic width and height.
        textPaint.getTextBounds(iconText, 0, iconText.length(), iconBounds);
        expandRectToSize(iconBounds, size);
        setBounds(iconBounds);
        invalidateSelf();
        return this;
    }

    public FontIconDrawable setIconSizeRes(int res) {
        // The argument goes straight to dpToPx as a dp count, not looked up as a resource.
        return setIconSize(dpToPx(context.getResources(), res));
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        // Measures only the first character, so iconText needs at least one character.
        textPaint.getTextBounds(iconText, 0, 1, textBounds);
        // Centres the glyph's measured box vertically and converts to a baseline: height 48, text
        // top -30 and bottom 6 give h 36 and y = 6 + 36 - 6 = 36.
        float y = (getBounds().height() - textBounds.height()) / 2f + textBounds.height() - textBounds.bottom;
        // X is the horizontal centre because the paint aligns text to CENTER.
        canvas.drawText(iconText, getBounds().width() / 2f, y, textPaint);
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | FontIconState.getChangingConfigs(constantState);
    }

    @Override
    public ConstantState getConstantState() {
        // Refreshes the state with references to the current fields, so the state shares this
        // drawable's paint and bounds objects.
        FontIconState.setChangingConfigs(constantState, super.getChangingConfigurations());
        constantState.iconText = iconText;
        constantState.textPaint = textPaint;
        constantState.iconColor = iconColor;
        constantState.textSize = iconSize;
        constantState.bounds = iconBounds;
        return constantState;
    }

    @NonNull
    @Override
    public Drawable mutate() {
        // Copies the state only on the first mutate; the copy still holds the same paint, colour
        // and bounds references.
        if (!mutated && super.mutate() == this) {
            constantState = new FontIconState(constantState);
            mutated = true;
        }
        return this;
    }

    @Override
    public int getIntrinsicHeight() {
        return iconBounds.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return iconBounds.width();
    }

    @Override
    public void clearColorFilter() {
        textPaint.setColorFilter(null);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public boolean onStateChange(final int[] state) {
        // Re-resolves the colour on each state change and returns true to report that the
        // appearance may have changed.
        textPaint.setColor(iconColor.getColorForState(getState(), iconColor.getDefaultColor()));
        invalidateSelf();
        return true;
    }

    public static final class FontIconState extends ConstantState {
        public int changingConfigs;
        public String iconText;
        public TextPaint textPaint;
        public ColorStateList iconColor;
        public int textSize;
        public Rect bounds;

        /**
         * A null argument yields a state with zero and null fields.
         */
        public FontIconState(FontIconState state) {
            if (state != null) {
                changingConfigs = state.changingConfigs;
                iconText = state.iconText;
                textPaint = state.textPaint;
                textSize = state.textSize;
                iconColor = state.iconColor;
                bounds = state.bounds;
            }
        }

        @NonNull
        @Override
        public Drawable newDrawable() {
            return new FontIconDrawable(this);
        }

        @Override
        public Drawable newDrawable(final Resources res) {
            // The resources are ignored; the result matches newDrawable().
            return newDrawable();
        }

        public static int getChangingConfigs(FontIconState fontIconState) {
            return fontIconState.changingConfigs;
        }

        public static int setChangingConfigs(FontIconState fontIconState, int changingConfigs) {
            return fontIconState.changingConfigs = changingConfigs;
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigs;
        }
    }

    public static class SavedState extends View.BaseSavedState {
        public String text;
        public TextPaint textPaint;
        public int textSize;
        public ColorStateList iconColor;
        public Rect bounds;

        protected SavedState() {
            super((Parcel) null);
        }

        /**
         * Writes base state, then text, then paint, colour and bounds together, then size as a
         * float; a reader must follow this order.
         */
        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(text);
            dest.writeParcelableArray(new Parcelable[]{(Parcelable) textPaint, iconColor, bounds}, flags);
            dest.writeFloat(textSize);
        }
    }
}
