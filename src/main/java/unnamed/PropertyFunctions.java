/*
 * Dispatches script method calls on a JsObject by property name, with a built-in hasOwnProperty
 * fallback, and wraps a map's key iteration in a KeyIterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class PropertyFunctions {
    public static JsValue callFunction(JsObject jsObject, JsValue jsValue, ScriptContext scriptContext, List list) {
        // An own property wins, so an object that defines hasOwnProperty calls that property; the
        // argument list reaches the function unevaluated.
        if (jsObject.has(jsValue.stringValue())) {
            JsValue property = jsObject.get(jsValue.stringValue());
            if (property instanceof JsFunction) {
                return ((JsFunction) property).call(scriptContext, list);
            }
            ErrorLog.fail("%s is not a function", new Object[] { jsValue.stringValue() });
        } else {
            String functionName = "hasOwnProperty";
            if (functionName.equals(jsValue.stringValue())) {
                // Checks for one argument and evaluates it to a string key. For example,
                // hasOwnProperty("x") on an object holding x gives TRUE.
                ArgumentChecks.checkArgCount(functionName, 1, list);
                return jsObject.has(scriptContext.evaluate((JsValue) list.get(0)).stringValue()) ? JsValue.TRUE : JsValue.FALSE;
            }
            ErrorLog.fail("Object has no function %s", new Object[] { jsValue.stringValue() });
        }
        // Reached after ErrorLog.fail reports a non-function property or an unknown name, if that
        // call returns.
        return null;
    }

    public static Iterator keyIterator(Map map) {
        final Iterator iterator = map.keySet().iterator();
        return new KeyIterator(iterator);
    }
}
