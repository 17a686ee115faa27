/*
 * Groups three kinds of rich content under one abstract base. EditableContent holds a
 * SpannableStringBuilder that can be swapped, ImageContent holds a Bitmap with a boxed Double
 * scale, and SpannedContent holds a fixed Spanned. Callers tell them apart by subclass and read
 * the payload through getters.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public abstract class RichContent {

    public static final class EditableContent extends RichContent {

        /**
         * This is the only field here that is not final; setBuilder replaces the whole builder
         * rather than editing it.
         */
        public SpannableStringBuilder builder;

        public EditableContent(SpannableStringBuilder spannableStringBuilder) {
            super(null);
            this.builder = spannableStringBuilder;
        }

        public final SpannableStringBuilder getBuilder() {
            return this.builder;
        }

        public final void setBuilder(SpannableStringBuilder value) {
            this.builder = value;
        }
    }

    public static final class ImageContent extends RichContent {

        public final Bitmap bitmap;
        /**
         * Boxed, so it can be null, unlike a primitive double.
         */
        public final Double scale;

        public ImageContent(Bitmap bitmap, Double scale) {
            super(null);
            this.bitmap = bitmap;
            this.scale = scale;
        }

        public final Bitmap getBitmap() {
            return this.bitmap;
        }

        public final Double getScale() {
            return this.scale;
        }
    }

    public static final class SpannedContent extends RichContent {

        public final Spanned spanned;

        public SpannedContent(Spanned spanned) {
            super(null);
            this.spanned = spanned;
        }

        public final Spanned getSpanned() {
            return this.spanned;
        }
    }

    public RichContent() {
        super();
    }

    /**
     * The x40 argument is ignored; each subclass passes null here and ends up in the no-argument
     * constructor.
     */
    public RichContent(x40 marker) {
        this();
    }
}
