package unnamed;

import java.util.Objects;

/**
 * Two values carried together: a response (first) and the id it belongs to (second), or any
 * other pair of values combined in one stream.
 */
public final class ResponseWithDeviceId<A, B> {
    public final A first;
    public final B second;

    public ResponseWithDeviceId(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A first() {
        return first;
    }

    public B second() {
        return second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public A getResponse() {
        return first;
    }

    public B getId() {
        return second;
    }

    public B getDeviceId() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResponseWithDeviceId)) return false;
        ResponseWithDeviceId<?, ?> other = (ResponseWithDeviceId<?, ?>) o;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
