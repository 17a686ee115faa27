package unnamed;

import android.view.RoundedCorner;

public abstract class RoundedCornerFactory {
    /**
     * Passes the four arguments to RoundedCorner in the same order.
     */
    public static RoundedCorner create(int i, int i2, int i3, int i4) {
        return new RoundedCorner(i, i2, i3, i4);
    }
}
