/*
 * Picker dialog controller that lists DeviceGroup items by name. Title and subtitle resource ids
 * of 0 mean none; other ids are resolved through the context. createAdapter builds the
 * PickerAdapter once and returns the same one on later calls, and that adapter reads the items
 * array on each access.
 */
package unnamed;

import android.content.Context;

import com.philips.ph.homecare.widget.PickerView.PickerAdapter;

public final class ItemPicker extends PickerDialogController {
   public final DeviceGroup[] items;
   public PickerAdapter pickerAdapter;

   public ItemPicker(DeviceGroup[] items, int title, int subtitle, Context context, OscillationListener listener) {
      super(title == 0 ? null : context.getString(title), subtitle != 0 ? context.getString(subtitle) : null, context, listener);
      this.items = items;
   }

   @Override
   public int getSelectedPosition() {
      return -1;
   }

   public final DeviceGroup[] getItems() {
      return this.items;
   }

   @Override
   public boolean isCyclic() {
      return false;
   }

   @Override
   public PickerAdapter createAdapter() {

       PickerAdapter adapter = this.pickerAdapter;
      if (adapter == null) {
         adapter = new PickerAdapter() {
            @Override
            public int getCount() {
               return ItemPicker.this.getItems().length;
            }

            @Override
            public DeviceGroup getItem(int index) {
               // Indexes that Utils.isArrayIndexOutOfRange reports as out of range give null
               // instead of throwing.
               return Utils.isArrayIndexOutOfRange(ItemPicker.this.getItems(), index) ? null : ItemPicker.this.getItems()[index];
            }

            @Override
            public String getLabel(int index) {
                String name;
               // Unlike getItem this does no range check, so a bad index throws; a null name shows
               // as an empty string.
               DeviceGroup group = ItemPicker.this.getItems()[index];
               return (name = group.getName()) != null ? name : "";
            }
         };

         this.pickerAdapter = adapter;
      }

      return adapter;
   }
}
