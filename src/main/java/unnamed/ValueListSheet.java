package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.widget.PickerView;

import java.util.List;

/**
 * Bottom sheet with a wheel of setting values (volume, brightness, light mode ...) under a title
 * and an optional subtitle (null hides it). Apply reports the value on the wheel to the listener;
 * cancel just dismisses. The dialog is built on the first show and reused.
 */
public final class ValueListSheet implements View.OnClickListener {
    public final String title;
    public final String subtitle;
    public final List<TimerOption> options;
    public final Context context;
    public final OscillationListener<TimerOption> listener;
    public BottomSheetDialog sheet;
    public PickerView picker;

    public ValueListSheet(String title, String subtitle, List<TimerOption> options, Context context, OscillationListener<TimerOption> listener) {
        this.title = title;
        this.subtitle = subtitle;
        this.options = options;
        this.context = context;
        this.listener = listener;
    }

    /** Opens the sheet with the option of this value on the wheel (the first one if none has it). */
    public final void show(int value) {
        if (sheet == null) {
            sheet = new BottomSheetDialog(context);
            sheet.setContentView(R.layout.dialog_control_sheet_picker_layout);
            ((TextView) sheet.findViewById(R.id.philips_control_sheet_title)).setText(title);
            TextView message = (TextView) sheet.findViewById(R.id.philips_control_sheet_message);
            if (subtitle == null || subtitle.isEmpty()) {
                message.setVisibility(View.GONE);
            } else {
                message.setText(subtitle);
            }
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
