package unnamed;

/* Marker interface; adds nothing to {@link ValueSource}. */
public interface ScopedProvider extends ValueSource {
}
