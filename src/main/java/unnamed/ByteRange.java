package unnamed;

public abstract class ByteRange {

  /** Returns a new empty Builder. */
  public static Builder builder() {
    return new ByteRangeImpl.Builder();
  }

  /** Returns a new Builder prefilled with a Name. */
  public static Builder fromString(String name) {
    return builder().setName(name);
  }

  /** Returns a new Builder prefilled with bytes. */
  public static Builder fromBytes(byte[] bytes) {
    return builder().setBytes(bytes);
  }

  public abstract String getName();

  public abstract byte[] getBytes();

  public abstract long getOffset();

  public abstract long getLength();

  public abstract long getSize();

  public abstract Integer getPriority();

  public abstract ByteRangeKind getKind();

  /** Builder class for constructing a {@link ByteRange}. */
  public abstract static class Builder {

    /** Sets the Name of this ByteRange. */
    public abstract Builder setName(String name);

    /** Sets the bytes of this ByteRange. */
    public abstract Builder setBytes(byte[] bytes);

    public abstract Builder setOffset(long offset);

    public abstract Builder setLength(long length);

    public abstract Builder setSize(long size);

    /** Sets the {@code Priority} for this ByteRange. */
    public abstract Builder setPriority(Integer priority);

    /** Sets the {@code Kind} for this ByteRange. */
    public abstract Builder setKind(ByteRangeKind kind);

    /** Creates the corresponding {@code ByteRange}. */
    public abstract ByteRange build();
  }
}
