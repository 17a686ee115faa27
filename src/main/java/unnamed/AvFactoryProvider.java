/*
 * Builds a new AvController on each get() by pulling one value from each of five providers and
 * casting it to the matching constructor parameter type. The static createInstance and createAv
 * methods offer the same two steps without calling new or the providers directly.
 */
package unnamed;

@SuppressWarnings("unused")
public final class AvFactoryProvider implements ValueFactory {

    /**
     * Fields are declared in a different order from the constructor parameters. Assignment is by
     * name, so no provider is swapped.
     */
    public final Provider2 firstProvider;
    public final Provider2 thirdProvider;
    public final Provider2 secondProvider;
    public final Provider2 fourthProvider;
    public final Provider2 fifthProvider;

    public AvFactoryProvider(
            Provider2 firstProvider,
            Provider2 secondProvider,
            Provider2 thirdProvider,
            Provider2 fourthProvider,
            Provider2 fifthProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.fifthProvider = fifthProvider;
    }

    @Override
    public AvController get() {
        // Provider order maps to parameter order. Providers one and two give the two Dependency
        // values, three gives the ConfigSource, four the StateStore and five the dispatcher. A
        // provider that returns another type fails here with ClassCastException.
        return createAv(
                (Dependency) this.firstProvider.get(),
                (Dependency) this.secondProvider.get(),
                (ConfigSource) this.thirdProvider.get(),
                (StateStore) this.fourthProvider.get(),
                (NotificationDispatcher) this.fifthProvider.get());
    }

    /**
     * Static equivalent of the constructor; the arguments keep the same order.
     */
    public static AvFactoryProvider createInstance(
            Provider2 firstProvider,
            Provider2 secondProvider,
            Provider2 thirdProvider,
            Provider2 fourthProvider,
            Provider2 fifthProvider) {
        return new AvFactoryProvider(
                firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider);
    }

    /**
     * Builds a controller from ready values, with no providers involved; get() routes through
     * here.
     */
    public static AvController createAv(
            Dependency dependency,
            Dependency dependency2,
            ConfigSource configSource,
            StateStore stateStore,
            NotificationDispatcher notificationDispatcher) {
        return new AvController(
                dependency, dependency2, configSource, stateStore, notificationDispatcher);
    }
}
