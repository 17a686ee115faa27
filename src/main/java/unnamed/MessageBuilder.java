/*
 * Builder contract that produces a ProtoMessage and can merge from an existing one.
 */
package unnamed;

public interface MessageBuilder extends ProtoMessageOrBuilder, Cloneable {
    ProtoMessage build();

    MessageBuilder mergeFrom(ProtoMessage message);
}
