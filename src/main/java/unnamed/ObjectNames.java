/*
 * Builds short text labels for objects: the simple class name, the identity hash in hex, and a
 * continuation label that falls back when toString throws.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class ObjectNames {
    public static final String simpleName(Object $this$simpleName){
        return $this$simpleName.getClass().getSimpleName();
    }
    public static final String hexIdentity(Object $this$hexIdentity){
        // Uses identityHashCode, so an overridden hashCode has no effect here.
        String hex = Integer.toHexString(System.identityHashCode($this$hexIdentity));
        return hex;
    }
    public static final String toStringSafe(Continuation $this$toStringSafe){
        if (!($this$toStringSafe instanceof DispatchedContinuation)) {
            Object result;

            try {
                String text = $this$toStringSafe + "@" + hexIdentity($this$toStringSafe);
                result = Outcome.of(text);
            } catch (Throwable e) {
                result = Outcome.of(OutcomeFailures.create(e));
            }

            // When the object's own toString threw, the label becomes class name plus identity
            // hash, e.g. com.example.Foo@1b6d3586.
            if (Outcome.exceptionOrNull(result) != null) {
                result = $this$toStringSafe.getClass().getName() + '@' + hexIdentity($this$toStringSafe);
            }

            return (String) result;
        } else {
            return $this$toStringSafe.toString();
        }
    }
}
