/*
 * Keeps a State reference supplied at construction in a final field.
 */
package unnamed;

public final class SettingsHolder {

    public SettingsHolder(State state) {
        super();
        this.settings = state;
    }

    public final State settings;
}
