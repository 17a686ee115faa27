/*
 * Parses text in a given radix into Integer or Long, returning null instead of throwing for empty
 * input, a lone sign, a character that is not a digit of the radix, or overflow. Both parsers
 * accumulate the value as a negative number, because the negative range is one larger, and negate
 * it at the end for positive input.
 */
package unnamed;

import kotlin.text.CharsKt;

public abstract class NumberParser extends NumberParserBase {
    public static Integer parseIntOrNull(final String str) {
        return parseIntOrNullRadix(str, 10);
    }

    public static final Integer parseIntOrNullRadix(final String str, final int radix) {
        CharsKt.checkRadix(radix);
        final int length = str.length();
        if (length == 0) {
            return null;
        }
        int result = 0;
        final char firstChar = str.charAt(0);
        // The limit for positive results is -Integer.MAX_VALUE; a leading '-' widens it to
        // Integer.MIN_VALUE.
        int limit = -2147483647;
        int start;
        boolean isNegative;
        // A first character comparing below 48 must be '+' or '-'; anything else, or the sign
        // alone, gives null.
        if (StringUtils2.compare(firstChar, 48) < 0) {
            start = 1;
            if (length == 1) {
                return null;
            }
            if (firstChar != '+') {
                if (firstChar != '-') {
                    return null;
                }
                limit = Integer.MIN_VALUE;
                isNegative = true;
            } else {
                isNegative = false;
            }
        } else {
            isNegative = false;
            start = 0;
        }
        // Integer.MIN_VALUE / 36, the bound for the largest radix
        int limitBeforeMul = -59652323;
        for (; start < length; start++) {
            final int digit = CharsKt.digitOf(str.charAt(start), radix);
            if (digit < 0) {
                return null;
            }
            // The first time result passes the radix-36 bound, the bound is narrowed once to limit
            // / radix; passing the narrowed bound returns null.
            if (result < limitBeforeMul) {
                if (limitBeforeMul != -59652323) {
                    return null;
                }
                limitBeforeMul = limit / radix;
                if (result < limitBeforeMul) {
                    return null;
                }
            }
            int multiplied = result * radix;
            // Checks that subtracting digit keeps result at or above limit. Example, radix 10:
            // "2147483648" reaches multiplied -2147483640 at the last digit, below limit + 8 =
            // -2147483639, so null; "-2147483648" has limit + 8 = -2147483640 and yields
            // Integer.MIN_VALUE.
            if (multiplied < limit + digit) {
                return null;
            }
            result = multiplied - digit;
        }
        // Negating is safe for positive input because its limit excluded Integer.MIN_VALUE.
        if (isNegative) {
            return result;
        }
        return -result;
    }

    public static Long parseLongOrNull(final String str) {
        return parseLongOrNullRadix(str, 10);
    }

    public static final Long parseLongOrNullRadix(final String str, final int radix) {
        CharsKt.checkRadix(radix);
        final int length = str.length();
        if (length == 0) {
            return null;
        }
        int start = 0;
        final char firstChar = str.charAt(0);
        // Same scheme as the int parser, with Long bounds.
        long limit = -9223372036854775807L;
        boolean isNegative;
        if (StringUtils2.compare(firstChar, 48) < 0) {
            // Negative is assumed first and reset for '+'; a sign alone or any other leading
            // character returns null.
            isNegative = true;
            if (length == 1) {
                return null;
            }
            if (firstChar != '+') {
                if (firstChar != '-') {
                    return null;
                }
                limit = Long.MIN_VALUE;
                start = 1;
            } else {
                isNegative = false;
                start = 1;
            }
        } else {
            isNegative = false;
        }
        long result = 0L;
        // Long.MIN_VALUE / 36, the bound for the largest radix
        long limitBeforeMul = -256204778801521550L;
        for (; start < length; start++) {
            final int digit = CharsKt.digitOf(str.charAt(start), radix);
            if (digit < 0) {
                return null;
            }
            if (result < limitBeforeMul) {
                if (limitBeforeMul != -256204778801521550L) {
                    return null;
                }
                limitBeforeMul = limit / radix;
                if (result < limitBeforeMul) {
                    return null;
                }
            }
            long multiplied = result * radix;
            final long digitValue = digit;
            if (multiplied < limit + digitValue) {
                return null;
            }
            result = multiplied - digitValue;
        }
        if (isNegative) {
            return result;
        }
        return -result;
    }
}
