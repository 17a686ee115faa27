/*
 * Runs on each edit: it walks the inserted range, drops surrogate and other-symbol characters, and
 * returns the rest as the replacement, or null when nothing was dropped.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps emoji and other symbol characters out of an appliance name; letters, digits, spaces and
 * punctuation pass.
 */
public final class NameInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            int type = Character.getType(c);
            // An emoji is two surrogate chars, so typing "A" followed by a smiley leaves "A"; a
            // sign such as © is OTHER_SYMBOL and is dropped too.
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                changed = true;
            } else {
                kept.append(c);
            }
        }
        // Null keeps the input as typed.
        return changed ? kept : null;
    }
}
