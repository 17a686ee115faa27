/*
 * Immutable holder that pairs a key with three providers, all stored as given with no null checks.
 */
package unnamed;

public final class ProviderBindings implements Binding {
	public final Object key;
	public final Provider firstProvider;
	public final Provider secondProvider;
	public final Provider thirdProvider;

	public ProviderBindings(Object key, Provider firstProvider, Provider secondProvider, Provider thirdProvider) {
		this.key = key;
		this.firstProvider = firstProvider;
		this.secondProvider = secondProvider;
		this.thirdProvider = thirdProvider;
	}
}
