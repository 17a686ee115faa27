/*
 * Shows the given options as a single-choice alert dialog and reports the tapped one. show()
 * builds a label array parallel to items, so a row index is also the index into items. It checks
 * the row whose value matches the selected option. On a tap it passes the dialog's list view, the
 * index and the option to the listener, then closes the dialog.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Single-choice dialog over the humidity levels; a tap reports the level to the listener and
 * closes the dialog.
 */
public final class HumidityDialogPicker {
    public final Context context;
    public final String title;
    public final String message;
    public final TimerOption[] items;
    public final TimerOption selected;
    public final OscillationListener listener;

    public HumidityDialogPicker(Context context, String title, String message, TimerOption[] items, TimerOption selected, OscillationListener listener) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.items = items;
        this.selected = selected;
        this.listener = listener;
    }

    public final void show() {
        String[] labels = new String[items.length];
        int checked = -1;
        for (int i = 0; i < items.length; i++) {
            labels[i] = items[i].label;
            // Matching is by value, not by object. If several items share that value, the last one
            // is checked; with no selection or no match, checked stays -1 and no row starts
            // checked.
            if (selected != null && items[i].value == selected.value) {
                checked = i;
            }
        }
        // A dialog message would hide the choice list, so only the title is set.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    listener.onItemClick(((AlertDialog) dialog).getListView(), which, items[which]);
                    dialog.dismiss();
                })
                .show();
    }
}
