/*
 * Function-style interface whose no-argument invoke produces a value; SynchronizedLazy calls it at
 * most once per successful initialization.
 */
package unnamed;

import kotlin.jvm.internal.FunctionBase;

public interface Initializer extends FunctionBase {
    Object invoke();
}
