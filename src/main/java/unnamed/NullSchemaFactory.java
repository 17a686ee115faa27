package unnamed;

/**
 * A {@link ComponentLookup} that always returns {@code false} for {@link #supports} and throws an exception
 * for {@link #get}.
 */
public final class NullSchemaFactory implements ComponentLookup {
  @Override
  public final boolean supports(Class<?> messageType) {
    return false;
  }

  @Override
  public final Schema get(Class<?> messageType) {
    // Since supports is always false, callers checking it first never reach this.
    throw new IllegalStateException("This should never be called.");
  }
}
