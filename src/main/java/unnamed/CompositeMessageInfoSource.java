/*
 * Combines several message info sources into one, answering from the first in array order that
 * supports a type. supports() is true when any source supports it; infoFor() returns that first
 * source's info and throws UnsupportedOperationException when none does.
 */
package unnamed;

/**
 * Delegates to the first source that supports a given message type.
 */
public final class CompositeMessageInfoSource implements MessageInfoSource {

    public MessageInfoSource[] factories;

    public CompositeMessageInfoSource(MessageInfoSource... factories) {
        this.factories = factories;
    }

    @Override
    public final boolean supports(Class messageType) {
        for (MessageInfoSource factory : factories) {
            if (factory.supports(messageType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final MessageTypeInfo infoFor(Class messageType) {
        MessageInfoSource[] array = factories;
        for (MessageInfoSource factory : array) {
            if (factory.supports(messageType)) {
                return factory.infoFor(messageType);
            }
        }
        String name = messageType.getName();
        // The exception message ends with the class name, or is the bare prefix when the name is
        // empty.
        throw new UnsupportedOperationException(name.length() != 0 ? "No factory is available for message type: ".concat(name) : new String("No factory is available for message type: "));
    }
}
