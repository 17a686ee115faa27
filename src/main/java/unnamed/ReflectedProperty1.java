/*
 * Base for property references with one receiver. Getter and delegate lookups are forwarded to the
 * reflected KProperty1. computeReflected obtains that property from ReflectionSupport. Invoking
 * the reference simply reads the property from the receiver.
 */
package unnamed;

import kotlin.reflect.KCallable;
import kotlin.reflect.KProperty1;

public abstract class ReflectedProperty1 extends KPropertyBase implements KProperty1 {
    public ReflectedProperty1(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    public ReflectedProperty1() {
    }

    @Override
    public KProperty1.Getter getGetter() {
        return ((KProperty1) getReflected()).getGetter();
    }

    @Override
    public Object getDelegate(Object receiver) {
        return ((KProperty1) getReflected()).getDelegate(receiver);
    }

    @Override
    public KCallable computeReflected() {
        return ReflectionSupport.reflectProperty(this);
    }

    @Override
    public Object invoke(Object receiver) {
        // Makes the reference usable as a function of its receiver, returning the same result as
        // get.
        return get(receiver);
    }
}
