/*
 * Implements a script-level require. It evaluates its single argument to a module name and returns
 * the API the registry creates for that name. Function results are memoised per name in a map
 * owned by this instance.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RequireFunction extends JsFunction {
    public final Map moduleCache;
    public final ApiFactoryRegistry loader;

    public RequireFunction(ApiFactoryRegistry loader) {
        super("require");
        this.moduleCache = new HashMap();
        this.loader = loader;
    }

    @Override
    public final JsValue call(ScriptContext scriptContext, List args) {
        ArgumentChecks.checkArgCount("require", 1, args);
        String modName = scriptContext.evaluate((JsValue) args.get(0)).asString();
        // A cache hit skips the registry, so repeated require calls for one name share a single
        // function object.
        if (moduleCache.containsKey(modName)) {
            JsValue value = (JsValue) moduleCache.get(modName);
            return value;
        }

        // Only function values are cached; anything else is created again on the next call.
        JsValue jsFunction = loader.createApi(modName);
        if (jsFunction instanceof JsFunction) {
            this.moduleCache.put(modName, (JsFunction) jsFunction);
        }

        return jsFunction;
    }
}
