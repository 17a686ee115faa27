/*
 * Singleton provider that accepts only subclasses of GeneratedMessageBase and obtains their
 * message info by asking each class's default instance to run the BUILD_MESSAGE_INFO method kind,
 * casting the result to DeviceStatus2.
 */
package unnamed;

public final class MessageInfoFactory implements MessageInfoProvider {

    public static MessageInfoFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public final boolean supports(Class clazz) {
        return GeneratedMessageBase.class.isAssignableFrom(clazz);
    }

    @Override
    public final DeviceStatus2 messageInfoFor(Class clazz) {
        if (!GeneratedMessageBase.class.isAssignableFrom(clazz)) {
            String name = clazz.getName();
            // The length check only picks concat or a copy of the prefix; both yield the prefix
            // followed by the class name.
            throw new IllegalArgumentException(name.length() != 0 ? "Unsupported message type: ".concat(name) : new String("Unsupported message type: "));
        }
        else {
            try {
                return (DeviceStatus2) GeneratedMessageBase.defaultInstanceOf(clazz.asSubclass(GeneratedMessageBase.class))
                        .invokeMethod(GeneratedMessageBase.MethodKind.BUILD_MESSAGE_INFO, null, null);
            }
            catch (Exception e) {
                String name = clazz.getName();
                throw new RuntimeException(name.length() != 0 ? "Unable to get message info for ".concat(name) : new String("Unable to get message info for "), e);
            }
        }
    }

    /**
     * Declared last, yet assigned during class initialization, so getInstance never sees it unset.
     */
    public static final MessageInfoFactory INSTANCE = new MessageInfoFactory();
}
