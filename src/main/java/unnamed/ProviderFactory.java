/*
 * Supplies a Dependency built by DependencyModule.create and passed through a not-null provision
 * check, both from the static method and from get. One shared factory lives in the nested
 * InstanceHolder and is created when that class is first used.
 */
package unnamed;

public final class ProviderFactory implements InstanceSource {
    public static Dependency provideDependency() {
        return (Dependency) ProvisionChecks.checkNotNull(DependencyModule.create(), "Cannot return null from a non-@Nullable @Provides method");
    }
    @Override
    public Dependency get() {
        return provideDependency();
    }
    public abstract static class InstanceHolder {
        public static final ProviderFactory INSTANCE = new ProviderFactory();

        public static ProviderFactory instance() {
            return INSTANCE;
        }
    }
    public static ProviderFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
