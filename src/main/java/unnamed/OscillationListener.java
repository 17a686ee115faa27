/*
 * The type parameter lets PickerSheet hand over the chosen item without a cast.
 */
package unnamed;

import android.view.View;

/**
 * Told which item of a sheet, picker or chart was chosen: the view, its position and the item.
 */
public interface OscillationListener<T> {
    void onItemClick(View view, int position, T item);
}
