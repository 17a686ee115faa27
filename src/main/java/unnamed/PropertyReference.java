/*
 * Base for references to properties read with two receivers, created with no bound receiver.
 * Delegate and getter lookups forward to the reflected KProperty2 from getReflected, whose object
 * computeReflected gets from ReflectionFactory.property2, and invoke passes both receivers on to
 * get.
 */
package unnamed;

import kotlin.reflect.KCallable;
import kotlin.reflect.KProperty2;

public abstract class PropertyReference
        extends KPropertyBase implements KProperty2 {
    public PropertyReference(Class owner, String name,
                             String signature, int flags) {
        super(CallableRef.NO_RECEIVER, (Class)owner, name, signature,
                flags);
    }


    @Override
    public java.lang.Object getDelegate(java.lang.Object receiver1, java.lang.Object receiver2) {
        return ((KProperty2)this.getReflected()).getDelegate(receiver1, receiver2);
    }

    @Override
    public KProperty2.Getter getGetter() {
        return ((KProperty2)this.getReflected()).getGetter();
    }

    @Override
    public java.lang.Object invoke(java.lang.Object receiver1, java.lang.Object receiver2) {
        return this.get(receiver1, receiver2);
    }

    @Override
    public KCallable computeReflected() {
        return ReflectionFactory.property2(this);
    }


}
