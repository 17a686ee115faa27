/*
 * Identity rests on the Java class alone: equals and hashCode compare it and ignore the name, so
 * two instances with different names but the same class are equal. Asking for members throws
 * ReflectionUnavailableError, and toString marks the class text as lacking Kotlin reflection.
 */
package unnamed;

import java.util.Collection;

/**
 * Class reference used when Kotlin reflection is not available; only the Java class is usable.
 */
public final class ReflectiveClassReference implements JavaClassHolder {

    public final Class jClass;

    public final String name;

    public ReflectiveClassReference(Class jClass, String name) {
        super();
        // Null arguments throw NullPointerException before any field is set.
        jClass.getClass();
        name.getClass();
        this.jClass = jClass;
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ReflectiveClassReference) {
            Class<?> class_ = this.getJClass();
            Class<?> otherClass = ((ReflectiveClassReference) other).getJClass();
            return KtIntrinsics.areEqual(class_, otherClass);
        } else {
            return false;
        }
    }

    @Override
    public Class getJClass() {
        return jClass;
    }

    @Override
    public Collection getMembers() {
        throw new ReflectionUnavailableError();
    }

    @Override
    public int hashCode() {
        return this.getJClass().hashCode();
    }

    @Override
    public String toString() {
        return this.getJClass().toString() + " (Kotlin reflection is not available)";
    }
}
