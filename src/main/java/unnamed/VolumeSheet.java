package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.widget.PickerView;

import java.util.List;

/**
 * Bottom sheet with a wheel of volume levels under a title. Apply reports the level on the wheel
 * to the listener; cancel just dismisses. The dialog is built on the first show and reused.
 */
public final class VolumeSheet implements View.OnClickListener {
    public final String title;
    public final List<TimerOption> options;
    public final Context context;
    public final OscillationListener<TimerOption> listener;
    public BottomSheetDialog sheet;
    public PickerView picker;

    public VolumeSheet(String title, List<TimerOption> options, Context context, OscillationListener<TimerOption> listener) {
        this.title = title;
        this.options = options;
        this.context = context;
        this.listener = listener;
    }

    /** Opens the sheet with the level of this value on the wheel (the first one if none has it). */
    public final void show(int value) {
        if (sheet == null) {
            sheet = new BottomSheetDialog(context);
            sheet.setContentView(R.layout.dialog_control_sheet_picker_layout);
            ((TextView) sheet.findViewById(R.id.philips_control_sheet_title)).setText(title);
            sheet.findViewById(R.id.philips_control_sheet_message).setVisibility(View.GONE);
            picker = (PickerView) sheet.findViewById(R.id.philips_control_sheet_picker);
            picker.setAdapter(new PickerView.PickerAdapter() {
                @Override
                public String getLabel(int position) {
                    return options.get(position).label;
                }

                @Override
                public Object getItem(int position) {
                    return options.get(position);
                }

                @Override
                public int getCount() {
                    return options.size();
                }
            });
            sheet.findViewById(R.id.dialog_control_sheet_apply).setOnClickListener(this);
            sheet.findViewById(R.id.dialog_control_sheet_cancel).setOnClickListener(this);
        }
        int index = 0;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).value == value) {
                index = i;
                break;
            }
        }
        picker.setSelectedItemPosition(index);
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
            int position = picker.getCurrentItemPosition();
            listener.onItemClick(picker, position, options.get(position));
        }
        dismiss();
    }
}
