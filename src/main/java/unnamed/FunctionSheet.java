/*
 * Lets the user pick one device function from a wheel in a bottom sheet. show builds the dialog,
 * adapter and button handlers once, and afterwards only moves the wheel and reopens it. onClick
 * reads the wheel position back as an index into functions, the same array the adapter shows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.widget.PickerView;

/**
 * Bottom sheet with a wheel of the device functions (gear modes) under the function title and the
 * given subtitle. Apply reports the function on the wheel to the listener; cancel just dismisses.
 */
public final class FunctionSheet implements View.OnClickListener {
    public final GearMode[] functions;
    public final String subtitle;
    public final Context context;
    public final OscillationListener listener;
    /**
     * Null until the first show(), and reused after that.
     */
    public BottomSheetDialog sheet;
    public PickerView picker;

    public FunctionSheet(GearMode[] functions, String subtitle, Context context, OscillationListener listener) {
        this.functions = functions;
        this.subtitle = subtitle;
        this.context = context;
        this.listener = listener;
    }

    /** Opens the sheet with this function on the wheel (the first one if the list lacks it). */
    public final void show(GearMode selected) {
        if (sheet == null) {
            sheet = new BottomSheetDialog(context);
            sheet.setContentView(R.layout.dialog_control_sheet_picker_layout);
            ((TextView) sheet.findViewById(R.id.philips_control_sheet_title)).setText(R.string.Philips_PegasusFunctionSheetTitle);
            TextView message = (TextView) sheet.findViewById(R.id.philips_control_sheet_message);
            // The sheet is built once, so a blank subtitle hides the message line for the sheet's
            // whole life.
            if (subtitle == null || subtitle.isEmpty()) {
                message.setVisibility(View.GONE);
            } else {
                message.setText(subtitle);
            }
            picker = (PickerView) sheet.findViewById(R.id.philips_control_sheet_picker);
            picker.setAdapter(new PickerView.PickerAdapter() {
                @Override
                public String getLabel(int position) {
                    // Labels are the functions' name strings, looked up whenever the wheel asks.
                    return context.getString(functions[position].nameResId);
                }

                @Override
                public Object getItem(int position) {
                    return functions[position];
                }

                @Override
                public int getCount() {
                    return functions.length;
                }
            });
            sheet.findViewById(R.id.dialog_control_sheet_apply).setOnClickListener(this);
            sheet.findViewById(R.id.dialog_control_sheet_cancel).setOnClickListener(this);
        }
        int index = 0;
        for (int i = 0; i < functions.length; i++) {
            // Matched with GearMode.equals, so an equal mode made elsewhere is found. With FAN and
            // HEATING listed, HEATING gives index 1, and a mode that is not listed leaves 0.
            if (functions[i].equals(selected)) {
                index = i;
                break;
            }
        }
        picker.setSelectedItemPosition(index);
        sheet.show();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_control_sheet_apply) {
            // The position is read from the wheel at click time, so it is wherever the user left
            // the wheel, not where show() put it.
            int position = picker.getCurrentItemPosition();
            listener.onItemClick(picker, position, functions[position]);
        }
        // Both buttons end here, so apply also closes the sheet after the listener has run.
        if (sheet != null && sheet.isShowing()) {
            sheet.dismiss();
        }
    }
}
