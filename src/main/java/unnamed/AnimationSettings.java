/*
 * Reads the system-wide animator duration scale, returning 1.0 when the setting is not set.
 */
package unnamed;

import android.content.ContentResolver;
import android.provider.Settings;

public class AnimationSettings {
    public float getAnimatorDurationScale(ContentResolver contentResolver) {
        return Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
    }
}
