/*
 * Describes an inline class for serialization: isInline always returns true, and equality is
 * checked element by element.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class InlineClassDescriptor extends GeneratedDescriptor {
    public final boolean inline = true;

    @Override
    public boolean isInline() {
        return inline;
    }

    @Override
    public boolean equals(Object o) {
        SerialDescriptor other;
        if (this == o) {
            return true;
        }
        if (!(o instanceof InlineClassDescriptor)) {
            return false;
        }
        other = (SerialDescriptor) o;
        // Equal only if o is also an InlineClassDescriptor with matching f(), equal type parameter
        // arrays and the same c(), and if, for each index below c(), the f() and getKind() of e(i)
        // match.
        if (!Intrinsics.areEqual(f(), other.f()) || !other.isInline() || !Arrays.equals(typeParameters(), ((InlineClassDescriptor) o).typeParameters()) || c() != other.c()) {
            return false;
        }
        int c = c();
        for (int i = 0; i < c; i++) {
            if (!Intrinsics.areEqual(e(i).f(), other.e(i).f()) || !Intrinsics.areEqual(e(i).getKind(), other.e(i).getKind())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Scales the superclass hash by 31 and adds nothing from the values compared in equals.
        return super.hashCode() * 31;
    }

    public InlineClassDescriptor(String str, SerializerProvider provider) {
        super(str, provider, 1);
        str.getClass();
        provider.getClass();
    }
}
