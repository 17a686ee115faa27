/*
 * Script function whose call ignores the context and the arguments and returns the function object
 * itself.
 */
package unnamed;

import java.util.List;

public final class IdentityFunction extends JsFunction {
    public IdentityFunction(ConfigSnapshot config, String name) {
        super(name);
    }


    @Override
    public final JsValue call(ScriptContext scriptContext, List params) {
        return this;
    }

}
