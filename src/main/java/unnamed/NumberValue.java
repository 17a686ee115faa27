/*
 * Wraps one double as a script value and converts it as JavaScript does: to a boolean, to itself
 * as a number, and to text that prints plainly or in e-notation depending on the exponent. A null
 * given to the constructor becomes NaN, so value is never null. toString is the only method that
 * can be called on it, and equality and hashing follow Double.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

public final class NumberValue implements JsValue {
    public final Double value;

    @Override
    public Boolean toBoolean() {
        boolean result;
        // NaN, 0 and -0.0 are false; every other value, including both infinities, is true.
        if (!Double.isNaN(this.value)) {
            result = this.value != (double) 0;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public Double toNumber() {
        return this.value;
    }

    @Override
    public String toStringValue() {
        String text;
        double number;
        if (Double.isNaN(this.value)) {
            text = "NaN";
        } else {
            number = this.value;
            if (Double.isInfinite(number)) {
                text = this.value > 0.0D ? "Infinity" : "-Infinity";
            } else {
                number = this.value;
                BigDecimal value = BigDecimal.valueOf(number);
                // Zero, including -0.0, is rebuilt as unscaled 0 with scale 0, so its precision is
                // 1 and it prints as "0"; other values drop trailing zeros, so 1.50 becomes 1.5.
                BigDecimal stripped = value.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : value.stripTrailingZeros();
                DecimalFormat df = new DecimalFormat("0E0");
                df.setRoundingMode(RoundingMode.HALF_UP);
                // Setting one fraction digit fewer than the precision keeps every significant
                // digit; for example, 12345 formats as "1.2345E4".
                df.setMinimumFractionDigits(stripped.precision() - 1);
                String result = df.format(stripped);
                int indexOfE = result.indexOf("E");
                if (indexOfE > 0) {
                    int exponent = Integer.parseInt(result.substring(indexOfE + 1));
                    // Exponents from -6 to 20 print plainly, as with 12345 and 0.000001; others
                    // use e-notation, so "1E21" becomes "1e+21" and "1E-7" becomes "1e-7".
                    return exponent < 0 && exponent > -7 || exponent >= 0 && exponent < 21 ? stripped.toPlainString() : result.replace("E-", "e-").replace("E", "e+");
                } else {
                    return result;
                }
            }
        }

        return text;
    }

    @Override
    public JsValue callMethod(String key, ScriptContext context, List args) {
        // Any other method name is logged and null is returned.
        if (!"toString".equals(key)) {
            ErrorLog.error("%s.%s is not a function.", new Object[]{this.toStringValue(), key});
            return null;
        } else {
            return new StringValue(this.toStringValue());
        }
    }

    @Override
    public String toString() {
        return this.toStringValue();
    }

    @Override
    public Iterator keysIterator() {
        return null;
    }

    @Override
    public JsValue copy() {
        return new NumberValue(this.value);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof NumberValue)) {
            return false;
        } else {
            NumberValue number = (NumberValue) other;
            // Double.equals treats NaN as equal to NaN and 0.0 as unequal to -0.0, unlike ==.
            return this.value.equals(number.value);
        }
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    public NumberValue(Double value) {
        super();
        this.value = value != null ? value : Double.NaN;
    }
}
