/*
 * Supplies a ProvidedValue each time provideValue is called.
 */
package unnamed;

public interface ValueProvider {
    ProvidedValue provideValue();
}
