package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.widget.PickerView;

import java.util.Objects;

/**
 * Bottom sheet with a wheel of fan speeds (for appliances with more speeds than a list shows
 * well) under a title and an optional subtitle (0 hides it). Apply reports the speed on the wheel
 * to the listener; cancel just dismisses. The dialog is built on the first use and reused.
 */
public final class SpeedArrayPicker implements View.OnClickListener {
    public final PurifierWorkMode[] speeds;
    public final int titleResId;
    public final int subtitleResId;
    public final Context context;
    public final OscillationListener<PurifierWorkMode> listener;
    public BottomSheetDialog sheet;
    public PickerView picker;

    public SpeedArrayPicker(PurifierWorkMode[] speeds, int titleResId, int subtitleResId, Context context, OscillationListener<PurifierWorkMode> listener) {
        this.speeds = speeds;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
        this.context = context;
        this.listener = listener;
    }

    /** Opens the sheet with this speed on the wheel (the first speed if none has its value). */
    public final void setSelected(PurifierWorkMode selected) {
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
                    return context.getString(speeds[position].subtitleResId);
                }

                @Override
                public Object getItem(int position) {
                    return speeds[position];
                }

                @Override
                public int getCount() {
                    return speeds.length;
                }
            });
            sheet.findViewById(R.id.dialog_control_sheet_apply).setOnClickListener(this);
            sheet.findViewById(R.id.dialog_control_sheet_cancel).setOnClickListener(this);
        }
        int index = 0;
        for (int i = 0; i < speeds.length; i++) {
            if (selected != null && Objects.equals(speeds[i].value, selected.value)) {
                index = i;
                break;
            }
        }
        picker.setSelectedItemPosition(index);
        sheet.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_control_sheet_apply) {
            int position = picker.getCurrentItemPosition();
            listener.onItemClick(picker, position, speeds[position]);
        }
        if (sheet != null && sheet.isShowing()) {
            sheet.dismiss();
        }
    }
}
