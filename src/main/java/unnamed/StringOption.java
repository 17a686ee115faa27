/*
 * Option built on PurifierModeSync whose pickColor keeps only String values and turns anything
 * else into null.
 */
package unnamed;

public final class StringOption extends PurifierModeSync {

    @Override
    public final Object pickColor(Object obj) {
        return obj instanceof String ? (String) obj : null;
    }

    public StringOption(OptionFactory factory, String name, String value, boolean flag) {
        super(factory, name, value, true, null);
    }
}
