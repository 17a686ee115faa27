/*
 * Bottom sheet for choosing an oscillation angle with a seek bar. The first call to show builds
 * the dialog, looks up its views and attaches listeners; every call then sets the seek bar from
 * the angle and shows the sheet. Moving the bar updates the preview view's angle. Apply reports
 * the chosen angle to the listener and dismisses, while cancel only dismisses. Progress 0 means
 * off, and each step above it is 5 degrees starting at 30. release dismisses the sheet, detaches
 * the listeners and drops the context and listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.widget.OscillationView;

import io.bravotia.widget.PreviewSeekBar;

import java.util.Objects;

public final class OscillationSheet implements View.OnClickListener, PreviewSeekBar.ProgressTextListener {
    public Context context;
    public OscillationListener listener;
    public BottomSheetDialog sheet;
    public OscillationView oscillationView;
    public PreviewSeekBar seekBar;
    public View cancelButton;
    public View applyButton;

    public OscillationSheet(Context context, OscillationListener oscillationListener) {
        this.context = context;
        this.listener = oscillationListener;
    }

    /**
     * Views are looked up only when the sheet is first created; later calls reuse the same dialog
     * and views.
     */
    public final void show(int angle) {
        if (this.sheet == null) {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(this.context));
            this.sheet = bottomSheetDialog;
            if (bottomSheetDialog != null) {
                bottomSheetDialog.setContentView(R.layout.dialog_control_sheet_oscillation_layout);
            }
            this.oscillationView = bottomSheetDialog != null ? (OscillationView) bottomSheetDialog.findViewById(R.id.philips_control_sheet_oscillation) : null;
            this.seekBar = bottomSheetDialog != null ? (PreviewSeekBar) bottomSheetDialog.findViewById(R.id.philips_control_sheet_seekbar) : null;
            this.cancelButton = bottomSheetDialog != null ? bottomSheetDialog.findViewById(R.id.dialog_control_sheet_cancel) : null;
            this.applyButton = bottomSheetDialog != null ? bottomSheetDialog.findViewById(R.id.dialog_control_sheet_apply) : null;
            // With max 65, the top step maps to (65-1)*5+30 = 350 degrees, so the range is off or
            // 30 to 350 degrees.
            this.seekBar.setMax(65);
            this.cancelButton.setOnClickListener(this);
            this.applyButton.setOnClickListener(this);
            this.seekBar.setOnChangeListener(this);
        }
        this.seekBar.setProgress(angleToProgress(angle));
        Dialog dialog = this.sheet;
        if (dialog != null) {
            dialog.show();
        }
    }

    public final int progressToAngle(int progress) {
        // Progress 1 gives 30 degrees and progress 3 gives 40; 0 is kept as 0 so that off stays
        // distinct from the first real step.
        return progress == 0 ? 0 : ((progress - 1) * 5) + 30;
    }

    @Override
    public void onClick(View it) {
        int id = it.getId();
        if (id == R.id.dialog_control_sheet_apply) {
            int progress = this.seekBar.getProgress();
            int progressToAngle = progressToAngle(progress);
            OscillationListener oscillationListener = this.listener;
            if (oscillationListener != null) {
                // The same converted angle is passed as both values.
                oscillationListener.onItemClick(this.oscillationView, progressToAngle, progressToAngle);
            }
            BottomSheetDialog bottomSheetDialog = this.sheet;
            if (bottomSheetDialog != null) {
                bottomSheetDialog.dismiss();
            }
        } else if (id == R.id.dialog_control_sheet_cancel) {
            BottomSheetDialog bottomSheetDialog = this.sheet;
            if (bottomSheetDialog != null) {
                bottomSheetDialog.dismiss();
            }
        }
    }

    public final void release() {
        Dialog dialog = this.sheet;
        if (dialog != null) {
            if (dialog.isShowing()) {
                BottomSheetDialog bottomSheetDialog = this.sheet;
                bottomSheetDialog.dismiss();
            }
        }
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(null);
        }
        if (this.applyButton != null) {
            this.applyButton.setOnClickListener(null);
        }
        if (this.seekBar != null) {
            this.seekBar.setOnChangeListener(null);
        }
        // The sheet itself is kept, so only the context and listener are dropped here; afterwards
        // getText falls back to the literal label.
        this.context = null;
        this.listener = null;
    }

    public final int angleToProgress(int angle) {
        if (angle == 0) {
            return 0;
        }
        // Integer division truncates, so angles snap down to a 5-degree step: 42 gives (12/5)+1 =
        // 3, which maps back to 40.
        return ((angle - 30) / 5) + 1;
    }

    @Override
    public String getText(int progress) {
        if (progress == 0) {
            Context context = this.context;
            String string = context != null ? context.getString(R.string.off_text) : null;
            // The literal is used when the context has been released or the resource lookup
            // returns null.
            return string != null ? string : "O°";
        }
        return progressToAngle(progress) + "°";
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        OscillationView oscillationView = this.oscillationView;
        int progressToAngle = progressToAngle(progress);
        // fromUser is ignored, so programmatic changes also move the preview.
        oscillationView.setAngle(progressToAngle);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
