/*
 * Shows a bottom-sheet dialog that lists PurifierWorkMode items so the user can pick one, with
 * cancel and apply buttons. show builds the dialog, views and adapter on its first call and reuses
 * them afterwards. Each show then sets the title, enables apply and checks the row matching the
 * preselected mode. A row tap only enables apply; apply sends the checked position and item to the
 * OscillationListener and dismisses the sheet, while cancel only dismisses it. The adapter asks
 * the enclosing sheet whether rows should show icons.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.philips.ph.homecare.R;

import java.util.List;

public final class WorkModeSheet implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Binds each PurifierWorkMode to a row with an icon and a title, recycling rows through a
     * ViewHolder stored in the row's tag.
     */
    public final class WorkModeAdapter extends BaseListAdapter {
        /**
         * Caches the two child views so recycled rows skip findViewById.
         */
        public final class ViewHolder {

            public ImageView icon;
            public TextView title;

            public ViewHolder(View v) {
                super();
                View imageView = v.findViewById(R.id.work_mode_item_image);

                this.icon = (ImageView) imageView;

                View titleText = v.findViewById(R.id.work_mode_item_title);
                this.title = (TextView) titleText;
            }

            public final ImageView getIcon() {
                return this.icon;
            }

            public final TextView getTitle() {
                return this.title;
            }
        }

        public final int horizontalMargin;
        public final ViewGroup.MarginLayoutParams itemLayoutParams;
        public final int selectedColor;
        public final int titleSize;

        public WorkModeAdapter(Context context, List list) {
            super(context, list);
            Resources resources = context.getResources();
            this.selectedColor = resources.getColor(R.color.philips_blue);
            this.titleSize = resources.getDimensionPixelSize(R.dimen.text_size_xxLarger);
            this.horizontalMargin = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
            // Width -1 is MATCH_PARENT; the height comes from the dip_56 dimension.
            this.itemLayoutParams = new ViewGroup.MarginLayoutParams(-1, resources.getDimensionPixelSize(R.dimen.dip_56));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // No row to recycle: inflate one, give it the checkable background selector, and store
            // a new holder in its tag so the recycle branch can read it back.
            if (convertView == null) {
                Utils utils = Utils.INSTANCE;
                Context itemContext = this.context;
                convertView = utils.inflateLayoutInto(itemContext, parent, R.layout.work_mode_item_layout);
                convertView.setBackgroundResource(R.drawable.checkable_color_selector);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                Object tagObj = convertView.getTag();

                // Recycled rows must come from this adapter, since their tag is cast to
                // ViewHolder.
                holder = (ViewHolder) tagObj;
            }


            PurifierWorkMode mode = (PurifierWorkMode) this.getItem(position);

            // checkable is fixed for the sheet, so a row whose icon is hidden never has to be made
            // visible again when it is recycled.
            if (WorkModeSheet.this.isCheckable()) {
                holder.getIcon().setImageResource(mode.extraCode);
            } else {
                holder.getIcon().setVisibility(View.GONE);
            }

            // The title text comes from the mode's subtitleResId.
            holder.getTitle().setText(mode.subtitleResId);

            return convertView;
        }
    }

    /**
     * The dialog and its views stay null until the first show, so onClick and onItemClick expect
     * show to have run.
     */
    public BottomSheetDialog bottomSheet;
    public View applyButton;
    public View cancelButton;
    public WorkModeSheet.WorkModeAdapter adapter;
    public ListView listView;
    public final List items;
    /**
     * Must be non-null, since findSelectedIndex reads its value directly.
     */
    public final PurifierWorkMode selectedOption;
    /**
     * A null title hides the title view on show.
     */
    public final Integer titleResId;
    public final Integer messageResId;
    public final boolean checkable;
    public final Context context;
    public final OscillationListener listener;
    public TextView titleView;

    public WorkModeSheet(List items, PurifierWorkMode oscillationDescriptor, Integer titleResId, Integer messageResId, boolean isCheckable, Context context, OscillationListener oscillationListener) {
        super();
        this.items = items;
        this.selectedOption = oscillationDescriptor;
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.checkable = isCheckable;
        this.context = context;
        this.listener = oscillationListener;
    }

    /**
     * Returns the position of the first item whose value matches the selected option via Intrinsics.areEqual. It
     * falls back to 0 when nothing matches or the list is empty.
     */
    public final int findSelectedIndex() {
        int index = 0;
        for(Object item: this.items) {
            // index turns negative only if the counter overflows past Integer.MAX_VALUE, which
            // CollectionsKt.throwIndexOverflow reports.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            int position = index;
            index = index + 1;

            // For example, with item values A, B, C and a selected value B, this returns 1. A
            // selected value D matches nothing, so 0 is returned and the first row gets checked.
            if(kotlin.jvm.internal.Intrinsics.areEqual(((PurifierWorkMode)item).value, this.selectedOption.value)) {
                return position;
            }
        }

        return 0;
    }

    public final boolean isCheckable() {
        return this.checkable;
    }

    public final void show() {
        // Built once; later calls reuse the same dialog, views and adapter.
        if (this.bottomSheet == null) {

            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this.context);
            this.bottomSheet = bottomSheetDialog;
            AppCompatDialog dialog = (AppCompatDialog) bottomSheetDialog;
            // The content view has to be set before the findViewById calls below, which search
            // inside it.
            dialog.setContentView(R.layout.dialog_control_sheet_list_layout);
            dialog = this.bottomSheet;

            this.titleView = (TextView) dialog.findViewById(R.id.philips_control_sheet_title);

            dialog = this.bottomSheet;
            this.cancelButton = dialog.findViewById(R.id.dialog_control_sheet_cancel);

            dialog = this.bottomSheet;
            this.applyButton = dialog.findViewById(R.id.dialog_control_sheet_apply);

            dialog = this.bottomSheet;
            this.listView = (ListView) dialog.findViewById(R.id.philips_control_sheet_list);
            this.adapter = new WorkModeAdapter(this.context, this.items);
            ListView list = this.listView;

            // The sheet itself handles row taps and both button clicks.
            list.setOnItemClickListener((AdapterView.OnItemClickListener) this);
            list = this.listView;
            list.setAdapter(this.adapter);
            View button = this.cancelButton;

            button.setOnClickListener((View.OnClickListener) this);
            button = this.applyButton;
            button.setOnClickListener((View.OnClickListener) this);
        }

        TextView text = this.titleView;

        // The title is applied again on every show.
        if (this.titleResId == null) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(this.titleResId.intValue());
        }

        View button = this.applyButton;
        button.setEnabled(true);

        ListView list = this.listView;

        // Checking the preselected row on each show replaces any choice left from an earlier
        // showing.
        list.setItemChecked(this.findSelectedIndex(), true);

        Dialog dialog = this.bottomSheet;
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id;
        BottomSheetDialog bottomSheetDialog;

        // Only the apply and cancel ids are handled; clicks on any other view are ignored.
        id = v.getId();

        if (id == R.id.dialog_control_sheet_apply) {
            ListView list = this.listView;

            // The listener gets the list, the checked position and that position's adapter item
            // before dismissal, so it runs while the sheet is still showing.
            int item = list.getCheckedItemPosition();
            OscillationListener listener = this.listener;
            ListView listView = this.listView;

            WorkModeAdapter adapter = this.adapter;

            listener.onItemClick(listView, item, adapter.getItem(item));
            bottomSheetDialog = this.bottomSheet;

            if (bottomSheetDialog != null) {
                bottomSheetDialog.dismiss();
            }
        }
        else if (id == R.id.dialog_control_sheet_cancel) {
            bottomSheetDialog = this.bottomSheet;

            if (bottomSheetDialog != null) {
                bottomSheetDialog.dismiss();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        View button = this.applyButton;
        button.setEnabled(true);
    }
}
