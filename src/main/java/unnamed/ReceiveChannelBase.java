package unnamed;

/**
 * Adds nothing to ChannelSource.
 */
public interface ReceiveChannelBase extends ChannelSource {
}
