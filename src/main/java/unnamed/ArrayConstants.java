/*
 * One shared zero-length Continuation array, reusable wherever an empty one is needed.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class ArrayConstants
{
    public static final Continuation[] EMPTY_ARRAY = new Continuation[0];
}
