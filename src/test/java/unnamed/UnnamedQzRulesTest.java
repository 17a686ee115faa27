/*
 * Checks in plain JUnit how UnsignedInt orders and prints values, WeatherUtils'
 * Celsius-to-Fahrenheit helpers, StringUtils2's Kotlin-style string tests, and StandardBean's
 * thresholds for one pollutant.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rules the unnamed Q-Z helpers rest on: unsigned order, temperature units, Kotlin string tests. */
public class UnnamedQzRulesTest {
    @Test
    public void unsignedIntOrdersAboveSignedRange() {
        // 0xFFFFFFFF is 4294967295 as an unsigned int: larger than 1.
        assertTrue(new UnsignedInt(-1).compareTo(new UnsignedInt(1)) > 0);
        // toStringImpl prints the unsigned value of the int, so -1 comes out as "4294967295" and
        // not "-1".
        assertEquals("4294967295", UnsignedInt.toStringImpl(-1));
    }

    @Test
    public void weatherConvertsCelsiusToFahrenheit() {
        // Fahrenheit is C × 9/5 + 32, so 100 gives 212. At -40 both scales meet, so the int
        // version must return -40 exactly.
        assertEquals(212f, WeatherUtils.celsiusToFahrenheit(100f), 0.001f);
        assertEquals(-40, WeatherUtils.celsiusToFahrenheitFloor(-40));
    }

    @Test
    public void stringHelpersFollowKotlinDefaults() {
        // Both checks pass ignoreCase as false, so case must match. areEqual is false for two
        // different strings.
        assertTrue(StringUtils2.startsWith$default("iaql_pm25", "iaql", false, 2, null));
        assertTrue(StringUtils2.endsWith("AC1214/00", "/00", false, 2, null));
        assertFalse(StringUtils2.areEqual("UK", "ROW"));
    }

    @Test
    public void standardShowsAReadingAgainstItsTopThreshold() throws Exception {
        org.json.JSONObject response = new org.json.JSONObject(
                "{\"standards\":{\"CN\":\"China\"},\"CN\":{\"iaql_allergen\":[3,6,9,12]}}");
        // The response maps code CN to its name and lists four iaql_allergen thresholds. levelName
        // returns the top one, 12, as text, and a pollutant with no list gives null.
        StandardBean standard = new StandardBean("CN", "China", response);
        assertEquals("12", standard.levelName("iaql_allergen"));
        assertEquals(4, standard.getLevels("iaql_allergen").size());
        assertEquals(null, standard.levelName("pm25"));
    }
}
