/*
 * Maps a RectF bounds to a float score that implementations compute.
 */
package unnamed;

import android.graphics.RectF;

public interface CornerTreatment {

    float computeScore(RectF bounds);
}
