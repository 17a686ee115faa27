package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.widget.PickerView;

/**
 * Bottom sheet with a wheel of timer options under a title and an optional subtitle (0 hides
 * it). Apply reports the option on the wheel to the listener; cancel just dismisses. The dialog
 * is built on the first show and reused.
 */
public final class TimerSheet implements View.OnClickListener {
    public final TimerOption[] options;
    public final int titleResId;
    public final int subtitleResId;
    public final Context context;
    public final OscillationListener<TimerOption> listener;
    public BottomSheetDialog sheet;
    public PickerView picker;

    public TimerSheet(TimerOption[] options, int titleResId, int subtitleResId, Context context, OscillationListener<TimerOption> listener) {
        this.options = options;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
        this.context = context;
        this.listener = listener;
    }

    /** Opens the sheet with the option at index on the wheel; an index out of range gives 0. */
    public final void show(int index) {
        if (sheet == null) {
            sheet = new BottomSheetDialog(context);
            sheet.setContentView(R.layout.dialog_control_sheet_picker_layout);
            ((TextView) sheet.findViewById(R.id.philips_control_sheet_title)).setText(titleResId);
            TextView message = (TextView) sheet.findViewById(R.id.philips_control_sheet_message);
            if (subtitleResId == 0) {
                message.setVisibility(View.GONE);
            } else {
                message.setText(subtitleResId);
            }
            picker = (PickerView) sheet.findViewById(R.id.philips_control_sheet_picker);
            picker.setAdapter(new PickerView.PickerAdapter() {
                @Override
                public String getLabel(int position) {
                    return options[position].label;
                }

                @Override
                public Object getItem(int position) {
                    return options[position];
                }

                @Override
                public int getCount() {
                    return options.length;
                }
            });
            sheet.findViewById(R.id.dialog_control_sheet_apply).setOnClickListener(this);
            sheet.findViewById(R.id.dialog_control_sheet_cancel).setOnClickListener(this);
        }
        picker.setSelectedItemPosition(index >= 0 && index < options.length ? index : 0);
        sheet.show();
    }

    /** Opens the sheet with the option of this value on the wheel (the first one if none has it). */
    public final void setSelectedValue(int value) {
        int index = 0;
        for (int i = 0; i < options.length; i++) {
            if (options[i].value == value) {
                index = i;
                break;
            }
        }
        show(index);
    }

    public final void dismiss() {
        if (sheet != null && sheet.isShowing()) {
            sheet.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_control_sheet_apply) {
            int position = picker.getCurrentItemPosition();
            listener.onItemClick(picker, position, options[position]);
        }
        dismiss();
    }
}
