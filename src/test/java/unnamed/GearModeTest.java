package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.philips.ph.homecare.R;

import org.junit.Test;

public class GearModeTest {
    @Test
    public void aFunctionBuiltByADeviceEqualsTheSharedConstant() {
        // PegasusControl builds its fan and heater functions itself; presenters compare them
        // with the shared constants.
        GearMode fan = new GearMode(1, R.string.Philips_FunctionFan, R.drawable.philipsfunctioncooling);
        GearMode heater = new GearMode(3, R.string.Philips_FunctionHeater, R.drawable.philipsfunctionheatingpegasus);
        assertEquals(GearMode.COOLING, fan);
        assertTrue(heater.isHeater());
        assertTrue(heater.isWarning());
        assertFalse(fan.isHeater());
    }

    @Test
    public void funcValuesAndD0310AIdsStayApart() {
        // "func" holds P / PH, while the four-in-one sends the function's number as D0310A.
        assertEquals("P", GearMode.PURIFICATION.value);
        assertEquals("PH", GearMode.HUMIDIFICATION.value);
        assertEquals(Integer.valueOf(2), GearMode.PURIFICATION.id);
        assertEquals(Integer.valueOf(4), GearMode.HUMIDIFICATION.id);
        assertFalse(GearMode.PURIFICATION.equals(GearMode.HUMIDIFICATION));
    }
}
