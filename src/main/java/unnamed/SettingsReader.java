/*
 * Reads a string value by key through a ContentResolver, given a default value.
 */
package unnamed;

import android.content.ContentResolver;

public interface SettingsReader  {
    String getString(ContentResolver resolver, String key, String defaultValue);
}
