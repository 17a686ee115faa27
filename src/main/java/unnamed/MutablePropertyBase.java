/*
 * Base for Kotlin mutable property references. The constructor passes receiver, owner, name,
 * signature and flags unchanged to PropertyReference.
 */
package unnamed;

import kotlin.jvm.internal.PropertyReference;
import kotlin.reflect.KMutableProperty;

public abstract class MutablePropertyBase extends PropertyReference implements KMutableProperty {

  public MutablePropertyBase(Object receiver, Class owner, String name, String signature, int flags) {
    super(receiver, owner, name, signature, flags);
  }
}
