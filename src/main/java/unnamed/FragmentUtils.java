/*
 * Always throws an IllegalStateException whose message is the prefix, then the fragment's
 * toString, then " is already attached to a FragmentManager.".
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentUtils {
    public static void throwAlreadyAttached(String prefix, Fragment fragment) {
        String message = new StringBuilder(prefix).append(fragment.toString())
                .append(" is already attached to a FragmentManager.").toString();
        throw new IllegalStateException(message);
    }
}
