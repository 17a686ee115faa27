/*
 * Wraps a raw accessory reading, which is either an Integer or a String, together with an int
 * code, and offers predicates that classify it. Integer values are compared as numbers, and String
 * values are matched against accepted spellings. isCo2 and isHumidity ignore the value and compare
 * only the code with string resource ids.
 */
package unnamed;

import io.bravotia.philips.appliance.R;

public class Accessory {

    public final int code;
    public final Object value;

    public Accessory(Object value, int code) {
        this.value = value;
        this.code = code;
    }

    public boolean isEmpty() {
        return "".equals(value);
    }

    public boolean isHcho() {
        // An Integer matches only when it is 3; any other type must be the exact string HCHO, so
        // the string "3" returns false here.
        if (value instanceof Integer) {
            return 3 == (int) ((Integer) value);
        }
        return "HCHO".equals(this.value);
    }

    /**
     * Unlike isHcho, this matches only the String "3"; an Integer 3 returns false because equals
     * never matches across types.
     */
    public boolean isCode3() {
        return "3".equals(this.value);
    }

    public boolean isZero() {
        if(value instanceof Integer){
            return ((int) ((Integer) value)) == 0;
        }
        return "0".equals(this.value) || "".equals(this.value);
    }

    public boolean isOne() {
        if (value instanceof Integer) {
            return 1 == (int) ((Integer) value);
        }
        return "1".equals(this.value)
                || "".equals(this.value)
                || "Pollution".equals(this.value)
                || "".equals(this.value)
                || "".equals(this.value);
    }

    public boolean isTwo() {
        if (value instanceof Integer) {
            return 2 == (int) ((Integer) value);
        }
        return "2".equals(this.value)
                || "".equals(this.value)
                || "".equals(this.value);
    }

    public boolean isCo2() {
        return code == R.string.co2_text;
    }

    public boolean isHumidity() {
        return code == R.string.humidity;
    }

    public boolean isVoc() {
        return "tvoc".equals(this.value);
    }
}
