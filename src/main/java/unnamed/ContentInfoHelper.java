/*
 * Returns a ContentInfo.Builder pre-filled from an existing ContentInfo, so a modified copy can be
 * built.
 */
package unnamed;

import android.view.ContentInfo;

public abstract class ContentInfoHelper {
    public static ContentInfo.Builder createBuilder(ContentInfo contentInfo) {
        return new ContentInfo.Builder(contentInfo);
    }
}
