/*
 * Abstract contract for handling message extensions: testing whether extensions exist, computing
 * the size of a map entry and writing it, parsing an extension or an extension field, merging
 * parsed data into a message, and returning a message's extensions, returning a mutable form of
 * them, or clearing them. It holds no state and gives no implementation, so the order of calls and
 * the meaning of each argument rest with subclasses.
 */
package unnamed;

import java.util.Map;

public abstract class ExtensionSchema2{

	public abstract boolean hasExtensions(com.google.crypto.tink.shaded.protobuf.z extensions);

	public abstract int computeEntrySize(Map.Entry entry);

	public abstract void serializeEntry(com.google.crypto.tink.shaded.protobuf.n0 writer, Map.Entry entry);

	public abstract Object parseExtension(com.google.crypto.tink.shaded.protobuf.l dReader,
			com.google.crypto.tink.shaded.protobuf.z extensionRegistry, int n);

	public abstract void parseInto(com.google.crypto.tink.shaded.protobuf.f0 extension,
			Object message, com.google.crypto.tink.shaded.protobuf.l dReader,
			com.google.crypto.tink.shaded.protobuf.n registry);

	public abstract Object parseExtensionField(com.google.crypto.tink.shaded.protobuf.f0 extension,
			Object message, com.google.crypto.tink.shaded.protobuf.l dReader,
			com.google.crypto.tink.shaded.protobuf.n registry,
			Object value, com.google.crypto.tink.shaded.protobuf.i0 schema);

	public abstract void parseFrom(com.google.crypto.tink.shaded.protobuf.f reader,
			Object message, com.google.crypto.tink.shaded.protobuf.l extensionSchema,
			com.google.crypto.tink.shaded.protobuf.n extensionRegistry);

	public abstract com.google.crypto.tink.shaded.protobuf.n getExtensions(Object message);

	public abstract com.google.crypto.tink.shaded.protobuf.n getMutableExtensions(Object message);

	public abstract void clearExtensions(Object message);
}
