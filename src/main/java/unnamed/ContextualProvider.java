/*
 * Declares a provider of contextual results, instances and values keyed by KClass, plus a static
 * helper that fills in default arguments for getContextual.
 */
package unnamed;

import java.util.List;

import kotlin.reflect.KClass;

public abstract class ContextualProvider {
  /**
   * The 2 bit of mask marks the list as omitted and replaces it with Checks.emptyList(). A
   * non-null handler is passed to Logger3.fail, after which null is returned.
   */
  public static ContextualResult getContextualDefault(ContextualProvider contextualProvider, KClass kClass, List list, int mask, Object handler) {
    if (handler == null) {
      if ((mask & 2) != 0) {
        list = Checks.emptyList();
      }
      return contextualProvider.getContextual(kClass, list);
    }
    Logger3.fail("Super calls with default arguments not supported in this target, function: getContextual");
    return null;
  }

  public abstract ContextualResult getContextual(KClass contextualType, List context);

  public abstract ContextualInstance getInstance(KClass type, Object id);

  public abstract ContextualValue getValue(KClass type, String key);

  public abstract boolean isEnabled();

  public abstract void register(FunctionSink listener);
}
