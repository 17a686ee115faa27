/*
 * Maps API ids to Callable factories and builds an implementation on demand: registerApi stores or
 * replaces a factory, and createApi runs it on every call.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class ApiFactoryRegistry {
    public Map factories = new HashMap<>();

    /**
     * An unknown id yields JsValue.UNDEFINED rather than failing. A factory that throws is
     * reported through StateChecks with the id, and null is returned only if that call comes back.
     */
    public final JsValue createApi(String apiId) {
        if (!this.factories.containsKey(apiId)) {
            return JsValue.UNDEFINED;
        } else {
            Callable callable = (Callable) this.factories.get(apiId);
            try {
                return (JsValue) callable.call();
            } catch (Exception error) {
                StateChecks.throwIllegalState("Failed to create API implementation: ", apiId);
                return null;
            }
        }
    }

    public final void registerApi(String apiId, Callable generator) {
        this.factories.put(apiId, generator);
    }
}
