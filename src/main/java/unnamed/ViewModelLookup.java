/*
 * Maps a Kotlin class reference to a gz0 value through resolve.
 */
package unnamed;

import kotlin.reflect.KClass;

public interface ViewModelLookup {

    gz0 resolve(KClass modelClass);
}
