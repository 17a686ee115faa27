/*
 * Describes a serial list type that reports the Kotlin ArrayList name as its type name.
 */
package unnamed;

public final class ArrayListType extends ListDescriptorBase {
	public ArrayListType(SerialDescriptor serialDescriptor) {
		super(serialDescriptor, null);
	}

	@Override
	public String getTypeName() {
		return "kotlin.collections.ArrayList";
	}
}
