/*
 * Single-method contract turning a JsValue into a ScriptContext.
 */
package unnamed;

public abstract interface RequestMapper {
 public abstract ScriptContext transform(JsValue value);
}
