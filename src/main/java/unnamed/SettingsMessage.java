/*
 * Protobuf-lite style message holding a label, two int values and a presence bitfield. Its
 * behaviour is reached through invokeMethod, which maps an operation index through
 * TimeMethodSwitchMap and returns a new instance, a builder, the schema info, the default instance
 * or the parser. The static block creates and registers the single default instance, and the
 * parser is built from it on first request.
 */
package unnamed;

public final class SettingsMessage extends ProtoMessageBase implements ProtoMessageView {
	private static final SettingsMessage DEFAULT_INSTANCE;
	private int bitField0_;
	private String label_ = "";
	private int first_value_;
	private int second_value_;
	private static volatile MessageParser PARSER;

	public SettingsMessage() {
	}

	public static SettingsMessage getDefaultInstance() {
		return SettingsMessage.DEFAULT_INSTANCE;
	}

	@Override
	public final Object invokeMethod(int n, Object object, Object object2) {
		// n is 1-based because it indexes methodOrdinals at n - 1. An ordinal with no case falls
		// through to ProtoErrors.unsupported.
		switch (TimeMethodSwitchMap.methodOrdinals[n - 1]) {
			case 1: {
				return new SettingsMessage();
			}
			case 2: {
				return new Builder(null);
			}
			case 3: {
				Object[] objects = new Object[]{"", "", FirstValueType.verifier(), "", SecondValueType.verifier(), ""};
				return ProtoMessageBase.buildMessageInfo(SettingsMessage.DEFAULT_INSTANCE, "", objects);
			}
			case 4: {
				return SettingsMessage.DEFAULT_INSTANCE;
			}
			case 5: {
				// PARSER is volatile, so the unlocked read is rechecked under the class lock and
				// at most one parser is ever stored.
				MessageParser parser = PARSER;
				if (parser == null) {
					Class messageClass = SettingsMessage.class;
					synchronized (messageClass) {
						parser = PARSER;
						if (parser == null) {
							PARSER = parser = new ProtoMessageBase.DefaultParser(SettingsMessage.DEFAULT_INSTANCE);
						}
					}
				}
				return parser;
			}
			case 6: {
				return (byte)1;
			}
			case 7: {
				return null;
			}
		}
		ProtoErrors.unsupported();
		return null;
	}

	static {
		// This runs at class load, so DEFAULT_INSTANCE is set before any getDefaultInstance or
		// invokeMethod call can read it.
		SettingsMessage settingsMessage;
		DEFAULT_INSTANCE = settingsMessage = new SettingsMessage();
		ProtoMessageBase.registerDefault(SettingsMessage.class, settingsMessage);
	}

	public static final class Builder
			extends ProtoMessageBase.BaseBuilder
			implements ProtoMessageView {
		public Builder() {
			super(SettingsMessage.getDefaultInstance());
		}

		/**
		 * Case 2 calls this with null; it delegates to the no-arg constructor, which starts from
		 * the default instance.
		 */
		public Builder(TimeMethodSwitchMap timeMethodSwitchMap) {
			this();
		}
	}
}
