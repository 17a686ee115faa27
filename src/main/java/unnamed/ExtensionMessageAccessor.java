/*
 * Subclass of al3 whose g answers false for any registry. e fetches the extension set via b and,
 * when c() on it is true, swaps in a clone and stores it back through c, so callers then hold the
 * copy; f calls i() on the set from b.
 */
package unnamed;

import java.util.Map;

public final class ExtensionMessageAccessor extends al3 {

  @Override
  public final boolean g(fr3 extensionRegistry) {
    return false;
  }

  @Override
  public final ml3 b(Object extensions) {
    vc1.a(extensions);
    throw null;
  }

  @Override
  public final int a(Map.Entry entry) {
    vc1.a(entry.getKey());
    throw null;
  }

  @Override
  public final void f(Object messageLite) {
    b(messageLite).i();
  }

  @Override
  public final void c(Object extensions, ml3 extensionSet) {
    vc1.a(extensions);
    throw null;
  }

  @Override
  public final ml3 e(Object extensions) {
    ml3 extensionSet = b(extensions);
    if (extensionSet.c()) {
      extensionSet = (ml3) extensionSet.clone();
      c(extensions, extensionSet);
    }
    return extensionSet;
  }

  @Override
  public final void d(vz3 writer, Map.Entry entry) {
    vc1.a(entry.getKey());
    throw null;
  }
}
