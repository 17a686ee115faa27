/*
 * Subclasses supply the title, subtitle, items and labels; open builds the sheet on first use and
 * sets the wheel, and onClick reports the choice and closes. The adapter forwards to the abstract
 * methods on every call, so the count and labels follow the subclass's current data. Title and
 * subtitle are read only once, when the sheet is built.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.widget.PickerView;

/**
 * Bottom sheet with a wheel of items under a title and an optional subtitle (empty hides it).
 * Apply reports the item on the wheel to the listener; cancel just dismisses. The dialog is built
 * on the first show and reused.
 */
public abstract class PickerSheet<T> implements View.OnClickListener {
    public final Context context;
    public final OscillationListener<T> listener;
    public BottomSheetDialog sheet;
    public PickerView picker;

    protected PickerSheet(Context context, OscillationListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    protected abstract CharSequence getTitle();

    protected abstract CharSequence getSubtitle();

    protected abstract int getCount();

    protected abstract T getItem(int position);

    protected abstract String getLabel(int position);

    /** Opens the sheet with the item at this position on the wheel. */
    protected final void open(int position) {
        if (sheet == null) {
            sheet = new BottomSheetDialog(context);
            sheet.setContentView(R.layout.dialog_control_sheet_picker_layout);
            ((TextView) sheet.findViewById(R.id.philips_control_sheet_title)).setText(getTitle());
            TextView message = (TextView) sheet.findViewById(R.id.philips_control_sheet_message);
            CharSequence subtitle = getSubtitle();
            // This is read only when the sheet is built, so a subtitle that is empty then stays
            // hidden on every later open.
            if (TextUtils.isEmpty(subtitle)) {
                message.setVisibility(View.GONE);
            } else {
                message.setText(subtitle);
            }
            // Stays null until the first open; onClick reads it, which works because the buttons
            // it listens to exist only after this point.
            picker = (PickerView) sheet.findViewById(R.id.philips_control_sheet_picker);
            picker.setAdapter(new PickerView.PickerAdapter() {
                @Override
                public String getLabel(int position) {
                    return PickerSheet.this.getLabel(position);
                }

                @Override
                public Object getItem(int position) {
                    return PickerSheet.this.getItem(position);
                }

                @Override
                public int getCount() {
                    return PickerSheet.this.getCount();
                }
            });
            // Both buttons go to onClick, where anything other than apply only dismisses.
            sheet.findViewById(R.id.dialog_control_sheet_apply).setOnClickListener(this);
            sheet.findViewById(R.id.dialog_control_sheet_cancel).setOnClickListener(this);
        }
        // Set on every open, so the wheel starts at the given position, not at the last choice.
        picker.setSelectedItemPosition(position);
        sheet.show();
    }

    public final void dismiss() {
        if (sheet != null && sheet.isShowing()) {
            sheet.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_control_sheet_apply) {
            // The wheel's current position, which differs from the one open set if the user
            // scrolled.
            int position = picker.getCurrentItemPosition();
            listener.onItemClick(picker, position, getItem(position));
        }
        dismiss();
    }
}
