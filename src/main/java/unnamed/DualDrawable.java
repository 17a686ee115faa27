/*
 * Drawable that paints two child drawables side by side with a fixed gap between them. Its size is
 * fixed at construction from the children's minimum sizes, and both the intrinsic and minimum
 * getters report that size. Alpha and color filter go to both children. setBounds places each
 * child and vertically centres it within the stored height, then draw paints the first child and
 * then the second.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public final class DualDrawable extends Drawable {
    public final int spacing;

    public final Drawable second;

    public final Drawable first;

    public int height;

    public int width;

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
        this.first.setAlpha(alpha);
        this.second.setAlpha(alpha);
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        // Always reports PixelFormat.TRANSLUCENT (-3), whatever the children's own opacity.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        this.first.setColorFilter(colorFilter);
        this.second.setColorFilter(colorFilter);
    }

    public DualDrawable(Drawable first, Drawable second, int spacing) {
        this.first = first;
        this.second = second;
        this.spacing = spacing;
        // Computed once here, so later size changes in the children are not reflected. For
        // example, widths 24 and 16 with spacing 8 give 48, and heights 16 and 24 give 24.
        this.width = first.getMinimumWidth() + second.getMinimumWidth() + spacing;
        this.height = Math.max(first.getMinimumHeight(), second.getMinimumHeight());
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        this.first.draw(canvas);
        this.second.draw(canvas);
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicWidth() {
        return this.width;
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicHeight() {
        return this.height;
    }

    @Override // android.graphics.drawable.Drawable
    public int getMinimumWidth() {
        return this.width;
    }

    @Override // android.graphics.drawable.Drawable
    public int getMinimumHeight() {
        return this.height;
    }

    @Override // android.graphics.drawable.Drawable
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The first child is vertically centred within the stored height. With height 24 and a
        // child of height 16, the top is (24-16)/2 = 4 and the bottom is 20.
        this.first.setBounds(left, (this.height - this.first.getMinimumHeight()) / 2, this.first.getMinimumWidth() + left, ((this.height - this.first.getMinimumHeight()) / 2) + this.first.getMinimumHeight());
        // The second child starts spacing past the first child's width. With a first width of 24
        // and spacing 8, it runs from 32 to 32 plus its own width.
        this.second.setBounds(this.spacing + this.first.getMinimumWidth(), (this.height - this.second.getMinimumHeight()) / 2, this.second.getMinimumWidth() + this.spacing + this.first.getMinimumWidth(), ((this.height - this.second.getMinimumHeight()) / 2) + this.second.getMinimumHeight());
    }
}
