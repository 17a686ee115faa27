/*
 * Shows a bottom sheet with an optional title, message, OK and cancel text taken from string
 * resource ids, and reports the tapped button to a DialogInterface listener. show() builds the
 * views on first use, then on every call shows the dialog, keeps it expanded and fit to its
 * content, and registers a callback that snaps it back to expanded once dragging starts. onClick
 * reports -1 for OK or -2 for cancel, detaches both click listeners and dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.philips.ph.homecare.R;

import java.util.Objects;

public final class TextBottomSheet implements View.OnClickListener {

    public Context context;
    /**
     * Null until the first show(); that null check decides whether views get built.
     */
    public BottomSheetDialog dialog;
    public TextView titleView;
    public TextView messageView;
    public TextView okView;
    public TextView cancelView;
    /**
     * Set on every show() from the dialog; null before the first call.
     */
    public BottomSheetBehavior<?> behavior;
    /**
     * Each of the four ids may be null: the view then keeps its layout text, and the OK or cancel
     * view is not made visible.
     */
    public Integer titleRes;
    public Integer messageRes;
    public Integer okRes;
    public Integer cancelRes;
    /**
     * Created once in the constructor; it reads behavior, which show() sets before adding the
     * callback, so the requireNonNull inside holds for states reported after show().
     */
    public final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback;
    public DialogInterface.OnClickListener listener;

    /**
     * Stores arguments only; no view or dialog exists until show().
     */
    public TextBottomSheet(Context context, Integer titleRes, Integer messageRes, Integer okRes, Integer cancelRes, DialogInterface.OnClickListener listener) {
        super();
        this.context = context;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.okRes = okRes;
        this.cancelRes = cancelRes;
        this.listener = listener;
        this.bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float slideOffset) {
                // Slide offsets are ignored; the view is only checked for null.
                view.getClass();
            }

            @Override
            public void onStateChanged(View view, int newState) {
                view.getClass();
                // Snap back to the expanded state as soon as the user starts dragging
                if (newState == 1) {
                    BottomSheetBehavior<?> bottomSheetBehavior = TextBottomSheet.this.behavior;
                    bottomSheetBehavior = Objects.requireNonNull(bottomSheetBehavior);
                    bottomSheetBehavior.setState(3);
                }
            }
        };
    }

    public final void show() {
        // The views are built and bound only on the first call; later calls reuse the same dialog,
        // attach the button listeners again and show it again.
        if (this.dialog == null) {
            BottomSheetDialog dialog = new BottomSheetDialog(this.context);
            this.dialog = dialog;
            dialog.setContentView(R.layout.dialog_text_layout);
            this.titleView = (TextView) dialog.findViewById(R.id.dialog_text_title);
            this.messageView = (TextView) dialog.findViewById(R.id.dialog_text_message);
            this.okView = (TextView) dialog.findViewById(R.id.dialog_text_ok);
            this.cancelView = (TextView) dialog.findViewById(R.id.dialog_text_cancel);
            if (this.titleRes != null) {
                TextView textView = this.titleView;
                textView = Objects.requireNonNull(textView);
                Integer integer = this.titleRes;
                integer = Objects.requireNonNull(integer);
                textView.setText(integer.intValue());
            }

            if (this.messageRes != null) {
                TextView textView = this.messageView;
                textView = Objects.requireNonNull(textView);
                Integer integer = this.messageRes;
                integer = Objects.requireNonNull(integer);
                textView.setText(integer.intValue());
            }

            if (this.okRes != null) {
                TextView textView = this.okView;
                textView = Objects.requireNonNull(textView);
                Integer integer = this.okRes;
                integer = Objects.requireNonNull(integer);
                textView.setText(integer.intValue());
                View view = this.okView;
                view = Objects.requireNonNull(view);
                view.setVisibility(View.VISIBLE);
            }

            if (this.cancelRes != null) {
                TextView textView = this.cancelView;
                textView = Objects.requireNonNull(textView);
                Integer integer = this.cancelRes;
                integer = Objects.requireNonNull(integer);
                textView.setText(integer.intValue());
                View view = this.cancelView;
                view = Objects.requireNonNull(view);
                view.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are attached even to hidden buttons, on every call: onClick removes them, so
        // a sheet that was dismissed by a tap takes clicks again when it is shown again.
        View view = this.okView;
        view = Objects.requireNonNull(view);
        view.setOnClickListener(this);
        view = this.cancelView;
        view = Objects.requireNonNull(view);
        view.setOnClickListener(this);

        // requireNonNull holds here because the block above creates the dialog when it is missing.
        BottomSheetDialog bottomSheetDialog = this.dialog;
        bottomSheetDialog = Objects.requireNonNull(bottomSheetDialog);
        bottomSheetDialog.show();
        bottomSheetDialog = this.dialog;
        bottomSheetDialog = Objects.requireNonNull(bottomSheetDialog);
        // behavior is read after dialog.show() and stored in the field the callback uses, so the
        // callback must be added after this assignment.
        BottomSheetBehavior<?> bottomSheetBehavior = bottomSheetDialog.getBehavior();
        this.behavior = bottomSheetBehavior;
        bottomSheetBehavior = Objects.requireNonNull(bottomSheetBehavior);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior = this.behavior;
        bottomSheetBehavior = Objects.requireNonNull(bottomSheetBehavior);
        bottomSheetBehavior.setFitToContents(true);
        bottomSheetBehavior = this.behavior;
        bottomSheetBehavior = Objects.requireNonNull(bottomSheetBehavior);
        bottomSheetBehavior.addBottomSheetCallback(this.bottomSheetCallback);
        bottomSheetBehavior = this.behavior;
        bottomSheetBehavior = Objects.requireNonNull(bottomSheetBehavior);
        // The sheet opens fully expanded rather than at a peek height.
        bottomSheetBehavior.setState(3);
    }

    @Override
    public void onClick(View v) {
        DialogInterface.OnClickListener clickListener;
        v.getClass();
        int id = v.getId();
        if (id == R.id.dialog_text_ok) {
            clickListener = this.listener;
            if (clickListener != null) {
                clickListener.onClick(this.dialog, -1);
            }
        } else {
            // Any other view id skips the listener but still detaches listeners and dismisses
            // below.
            if (id == R.id.dialog_text_cancel) {
                clickListener = this.listener;
                if (clickListener != null) {
                    clickListener.onClick(this.dialog, -2);
                }
            }
        }

        // Until the next show(), taps on either view reach no listener, so one showing of the
        // sheet reports at most one choice.
        View view = this.okView;
        view = Objects.requireNonNull(view);
        view.setOnClickListener(null);
        view = this.cancelView;
        view = Objects.requireNonNull(view);
        view.setOnClickListener(null);
        BottomSheetDialog dialog = this.dialog;
        // The listener has already run, with the dialog still showing, before dismiss.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
