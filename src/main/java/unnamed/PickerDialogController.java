/*
 * Bottom-sheet picker dialog whose content comes from subclasses: they supply the adapter, whether
 * the picker wraps around, and the preselected position. show builds the dialog and wires both
 * buttons only on its first call. On every call it refreshes the title and message and applies the
 * selection. Apply reports the current item to the listener and resets the picker to 0 when a
 * position is current; cancel always resets to 0; both dismiss. release detaches the adapter and
 * click listeners and drops the context, adapter and listener references.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.widget.PickerView;
import com.philips.ph.homecare.widget.PickerView.PickerAdapter;

import java.util.Objects;

public abstract class PickerDialogController implements View.OnClickListener {
    public Context context;

    public String title;
    public String message;
    public OscillationListener listener;

    public BottomSheetDialog dialog;
    public View cancelButton;
    public View applyButton;

    public PickerView picker;

    public TextView titleView;
    public TextView messageView;

    public PickerAdapter adapter;

    public PickerDialogController(String title, String message, Context context, OscillationListener listener) {
        this.title = title;
        this.message = message;
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        // Views are looked up once, and later calls to show reuse them.
        if (dialog == null) {
            // requireNonNull makes a null context fail at once with NullPointerException instead
            // of inside the dialog.
            dialog = new BottomSheetDialog(Objects.requireNonNull(context));
            dialog.setContentView(R.layout.dialog_control_sheet_picker_layout);
            titleView = dialog.findViewById(R.id.philips_control_sheet_title);
            messageView = dialog.findViewById(R.id.philips_control_sheet_message);
            cancelButton = dialog.findViewById(R.id.dialog_control_sheet_cancel);
            applyButton = dialog.findViewById(R.id.dialog_control_sheet_apply);
            picker = dialog.findViewById(R.id.philips_control_sheet_picker);
            adapter = createAdapter();
            picker.setAdapter(adapter);
            picker.setCyclic(isCyclic());
            cancelButton.setOnClickListener(this);
            applyButton.setOnClickListener(this);
        }
        // Null or empty text hides the view.
        if (title == null || title.length() == 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        if (message == null || message.length() == 0) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }

        // A negative position from the subclass leaves the picker's current selection as it is.
        int selectedPosition = getSelectedPosition();
        if (selectedPosition > -1) {
            picker.setSelectedItemPosition(selectedPosition);
        }

        dialog.show();
    }

    public abstract int getSelectedPosition();

    public abstract boolean isCyclic();

    public abstract PickerAdapter createAdapter();

    public final Context getContext() {
        return context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_control_sheet_apply:
                int selectedPosition = picker.getCurrentItemPosition();
                // A negative current position skips the listener call and the reset, but the
                // dialog is still dismissed below.
                if (selectedPosition > -1) {
                    if (listener != null) listener.onItemClick(picker, selectedPosition, adapter.getItem(selectedPosition));
                    // Resetting after reporting means the next show starts at 0 unless
                    // getSelectedPosition returns something else.
                    picker.setSelectedItemPosition(0);
                }
                if (dialog != null) dialog.dismiss();
                break;
            case R.id.dialog_control_sheet_cancel:
                picker.setSelectedItemPosition(0);
                if (dialog != null) dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Every step is null-guarded, so release works before show has ever built the dialog and can
     * run more than once.
     */
    public void release() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (picker != null) picker.setAdapter(null);
        if (cancelButton != null) cancelButton.setOnClickListener(null);
        if (applyButton != null) applyButton.setOnClickListener(null);

        adapter = null;
        context = null;
        listener = null;
    }
}
