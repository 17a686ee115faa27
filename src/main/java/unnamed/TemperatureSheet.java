/*
 * Temperature picker sheet offering the values 1 to 37 °C in a cyclic picker. setTargetTemp
 * records the temperature to preselect and shows the sheet. getSelectedPosition turns that
 * temperature into its index, and createAdapter serves labels and items from the same array.
 */
package unnamed;

import android.content.Context;

import com.philips.ph.homecare.R;
import com.philips.ph.homecare.widget.PickerView;

public final class TemperatureSheet extends PickerDialogController {

    public TemperatureSheet(Context context, OscillationListener listener) {
        super(context.getString(R.string.Philips_TemperatureSheetTitle), null, context, listener);
        // Field initializers have already run once super returns, so temperatures is the 37-slot
        // array here; the loop fills it with 1 to 37.
        int index = 0;
        while (index < temperatures.length) {
            temperatures[index] = index + 1;
            index++;
        }
    }

    public final int[] temperatures = new int[37];
    public TemperatureAdapter adapter;
    public Integer selectedTemp;

    public final void setTargetTemp(int temp) {
        selectedTemp = temp;
        show();
    }

    /**
     * The position is the index of selectedTemp in temperatures, so 25 gives 24; a null or
     * out-of-range temperature gives 0.
     */
    @Override
    public int getSelectedPosition() {
        int selectIndex = 0;
        for (int temp : temperatures) {
            int i = selectIndex + 1;
            if (selectedTemp != null && temp == selectedTemp) {
                return selectIndex;
            } else {
                selectIndex = i;
            }
        }
        return 0;
    }

    @Override
    public boolean isCyclic() {
        return true;
    }

    @Override
    public TemperatureAdapter createAdapter() {
        // The adapter is created only once and shares the temperatures array rather than a copy.
        TemperatureAdapter adapter_ = this.adapter;
        if (adapter_ == null) {
            adapter = new TemperatureAdapter(this.temperatures);
            adapter_ = adapter;
        }
        return adapter_;
    }

    public final class TemperatureAdapter implements PickerView.PickerAdapter {
        @Override
        public String getLabel(int index) {
            // Labels add the Celsius suffix, so the value 25 is shown as "25 °C".
            return values[index] + " °C";
        }

        public final int[] values;

        @Override
        public Integer getItem(int index) {
            return values[index];
        }

        @Override
        public int getCount() {
            return values.length;
        }

        public TemperatureAdapter(int[] temps) {
            this.values = temps;
        }
    }
}
