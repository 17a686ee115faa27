/*
 * Reads string values from a content provider through ContentResolver queries. A single key goes
 * to SINGLE_VALUE_URI; a batch goes to MULTIPLE_VALUES_URI, with the keys passed as selection
 * arguments. A null cursor is reported as a zzgg. The cursor is closed on every path, and a
 * failure while closing during an error is attached as suppressed rather than hiding the first
 * error.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import com.google.android.gms.internal.measurement.zzgg;

import java.util.Map;

public final class GservicesReader implements GservicesSource {
    @Override
    public final String readValue(ContentResolver resolver, String name) throws zzgg {
        // The key travels as the only selection argument; projection, selection and sort order are
        // left null.
        Cursor cursor = resolver.query(GservicesUris.SINGLE_VALUE_URI, null, null, new String[]{name}, null);
        try {
            if (cursor == null) {
                throw new zzgg("Failed to connect to GservicesProvider");
            }
            boolean movedToFirst = cursor.moveToFirst();
            if (movedToFirst) {
                // Column 1 of the first row holds the value; with no row the method returns null.
                String string = cursor.getString(1);
                cursor.close();
                return string;
            }
            cursor.close();
            return null;
        } catch (Throwable e) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
    }

    @Override
    public final Map readValues(ContentResolver resolver, String[] valuePairs, MapProvider mapProvider) throws zzgg {
        Cursor cursor = resolver.query(GservicesUris.MULTIPLE_VALUES_URI, null, null, valuePairs, null);
        try {
            if (cursor == null) {
                throw new zzgg("Failed to connect to GservicesProvider");
            }
            // The map comes from mapProvider, sized from the row count.
            Map mapByCapacity = mapProvider.getMapById(cursor.getCount());
            while (cursor.moveToNext()) {
                // Column 0 is the key and column 1 the value; a repeated key keeps the later row's
                // value under Map.put.
                mapByCapacity.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
            return mapByCapacity;
        } catch (Throwable e) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
    }
}
