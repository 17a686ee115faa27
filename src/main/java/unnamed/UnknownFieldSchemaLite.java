/*
 * Lets generic protobuf-lite code handle a message's unknown fields through Object-typed hooks,
 * each of which casts to LiteMessage or UnknownFieldData and delegates. The data lives in the
 * message's unknownFields field, so getFields, both setters and makeImmutable all act on that one
 * field.
 */
package unnamed;

public final class UnknownFieldSchemaLite extends UnknownFieldHandler {
	public UnknownFieldSchemaLite() {
		super();
	}

	public static void setUnknownFields(Object message, UnknownFieldData unknownFields) {
		((LiteMessage) message).unknownFields = unknownFields;
	}

	@Override
	public final void addVarint(Object unknownFieldSet, int n, long n2) {
		((UnknownFieldData) unknownFieldSet).storeField(n << 3, n2);
	}

	@Override
	public final void addBytes(Object unknownFieldSet, int n, ByteData value) {
		((UnknownFieldData) unknownFieldSet).storeField(n << 3 | 2, value);
	}

	@Override
	public final void writeTo(Object unknownFieldSetLite, FieldWriter writer) {
		((UnknownFieldData) unknownFieldSetLite).writeTo(writer);
	}

	@Override
	public final void makeImmutable(Object message) {
		((LiteMessage) message).unknownFields.makeImmutable();
	}

	@Override
	public final void writeAsMessageSetTo(Object unknownFieldSetLite, FieldWriter writer) {
		((UnknownFieldData) unknownFieldSetLite).writeAsMessageSetTo(writer);
	}

	@Override
	public final Object createEmpty() {
		return UnknownFieldData.newInstance();
	}

	@Override
	public final void setFields(Object object, Object object2) {
		setUnknownFields(object, (UnknownFieldData) object2);
	}

	/**
	 * This stores into the message's unknownFields, exactly as setFields does.
	 */
	@Override
	public final void setBuilderFields(Object object, Object object2) {
		setUnknownFields(object, (UnknownFieldData) object2);
	}

	@Override
	public final Object merge(Object object, Object object2) {
		UnknownFieldData unknownFieldSetLite = (UnknownFieldData) object;
		UnknownFieldData unknownFieldSetLite2 = (UnknownFieldData) object2;
		// If the second set equals the default instance, the first is returned unchanged;
		// otherwise mergeOf combines the two.
		if (unknownFieldSetLite2.equals(UnknownFieldData.getDefaultInstance())) {
			return unknownFieldSetLite;
		}
		return UnknownFieldData.mergeOf(unknownFieldSetLite, unknownFieldSetLite2);
	}

	@Override
	public final int getMessageSetSize(Object unknownFieldSetLite) {
		return ((UnknownFieldData) unknownFieldSetLite).getMessageSetSize();
	}

	@Override
	public final Object getFields(Object object) {
		UnknownFieldData unknownFieldSetLite = ((LiteMessage) object).unknownFields;
		return unknownFieldSetLite;
	}

	@Override
	public final int getSerializedSize(Object unknownFieldSetLite) {
		return ((UnknownFieldData) unknownFieldSetLite).getSerializedSize();
	}

}
