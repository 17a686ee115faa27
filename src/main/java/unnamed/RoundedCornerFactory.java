/*
 * Builds a platform RoundedCorner from its position, radius and center coordinates, passing all
 * four values straight to its constructor.
 */
package unnamed;

import android.view.RoundedCorner;

public abstract class RoundedCornerFactory {
    public static RoundedCorner create(int position, int radius, int centerX, int centerY) {
        return new RoundedCorner(position, radius, centerX, centerY);
    }
}
