/*
 * Declares an abstract subtype of MessageBase that adds no members.
 */
package unnamed;

public abstract class BaseMessage extends MessageBase {
}
