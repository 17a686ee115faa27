/*
 * Script function registered as "internal.eventLogger". It evaluates its three arguments in order
 * and forwards them to the EventLogger as an event name, a timestamp and a parameter map.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventLoggerFunction extends JsFunction {
    public final EventLogger logger;

    public EventLoggerFunction(EventLogger logger) {
        super("internal.eventLogger");
        this.logger = logger;
    }

    @Override
    public final JsValue call(ScriptContext scriptContext, List list) {
        ArgumentChecks.checkArgCount(name, 3, list);
        String eventName = scriptContext.evaluate((JsValue) list.get(0)).stringValue();
        // The evaluated number goes through ArgumentChecks.toInteger and is then cast to long.
        long timestamp = (long) ArgumentChecks.toInteger(scriptContext.evaluate((JsValue) list.get(1)).numberValue());
        JsValue paramsValue = scriptContext.evaluate((JsValue) list.get(2));

        Map params;
        // A third argument that is not a map, such as undefined, logs with an empty map instead of
        // failing.
        if (paramsValue instanceof JsMapValue) {
            params = ArgumentChecks.toMap((JsMapValue) paramsValue);
        } else {
            params = new HashMap();
        }
        logger.logEvent(eventName, timestamp, params);
        return JsValue.UNDEFINED;
    }
}
