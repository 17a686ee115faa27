/*
 * Result encoding in which a success is the raw value itself and a failure is a Failed instance:
 * the shared failedInstance for a plain failure, or a Closed carrying a Throwable. The static
 * helpers classify raw Objects, while a Result4 instance only wraps one for equality, hashing and
 * printing. box returns its argument unchanged, so the Companion factories hand back raw objects,
 * not Result4 wrappers.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class Result4 {

    /**
     * Closed extends Failed, so isSuccess is false for both kinds of failure.
     */
    public static final class Closed  extends Result4.Failed {
        public final Throwable exception;

        public Closed(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public boolean equals(Object other) {
            // Two Closed values are equal when their exceptions are equal, with two nulls counting
            // as equal.
            return other instanceof Result4.Closed && Intrinsics.areEqual(this.exception, ((Result4.Closed)other).exception);
        }

        @Override
        public int hashCode() {
            return this.exception != null ? this.exception.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Closed(" + this.exception + ')';
        }
    }

    public static class Failed {
        @Override
        public String toString() {
            return "Failed";
        }
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Object success(Object value) {
            return Result4.box(value);
        }

        public final Object failed() {
            return Result4.box(Result4.getFailedInstance());
        }

        public final Object failure(Throwable e) {
            return Result4.box(new Result4.Closed(e));
        }
    }

    public final Object value;
    public static final Result4.Failed failedInstance = new Result4.Failed();
    /**
     * Built through the marker constructor with a null marker, which simply delegates to the
     * no-argument one.
     */
    public static final Result4.Companion Companion = new Result4.Companion((DefaultConstructorMarker)null);

    public static final Result4.Failed getFailedInstance() {
        return failedInstance;
    }

    public static Object box(Object value) {
        return value;
    }
    public static final Result4 wrap(Object v) {
        return new Result4(v);
    }

    public static final boolean isSuccess(Object value) {
        // isSuccess and isFailure are not complements: failedInstance is neither a success nor a
        // failure, because isFailure checks only for Closed.
        return !(value instanceof Result4.Failed);
    }

    public static final boolean isFailure(Object value) {
        return value instanceof Result4.Closed;
    }

    public static final Object getOrNull(Object value) {
        // Both failure kinds map to null, so a null result cannot tell a failure from a successful
        // null.
        return value instanceof Result4.Failed ? null : value;
    }

    public static final Throwable exceptionOrNull(Object value) {
        Result4.Closed closed = value instanceof Result4.Closed ? (Result4.Closed)value : null;
        return closed != null ? closed.exception : null;
    }

    @Override
    public int hashCode() {
        return hashCode_impl(this.value);
    }
    public static int hashCode_impl(Object v) {
        return v != null ? v.hashCode() : 0;
    }

    @Override
    public boolean equals(Object other) {
        return equals_impl(this.value, other);
    }

    public static boolean equals_impl(Object v, Object obj) {
        if (!(obj instanceof Result4)) {
            return false;
        } else {
            // Wrapped values are compared, so a Result4 never equals the raw value it wraps.
            return Intrinsics.areEqual(v, ((Result4)obj).getValue());
        }
    }

    public Result4(Object v) {
        this.value = v;
    }

    @Override
    public String toString() {
        return toString_impl(this.value);
    }

    public static String toString_impl(Object v) {
        // Only Closed gets its own text; failedInstance prints as Value(Failed) and a plain 5 as
        // Value(5).
        return v instanceof Closed ? ((Closed)v).toString() : "Value(" + v + ')';
    }

    public final Object getValue() {
        return this.value;
    }
}
