package unnamed;

import com.google.android.gms.internal.clearcut.zzbn;

/**
 * Wraps a fixed-size byte array with a clearcut writer so the serialized message can be checked
 * for exact length.
 */
public final class ProtoBufferWriter {
    public final byte[] buffer;
    public final zzbn writer;

    /**
     * Creates a proto buffer writer for a known payload size.
     *
     * @param payload byte count of the entire payload.
     */
    public ProtoBufferWriter(int payload) {
        // The buffer is exactly the declared payload size; writing more than this does not fit.
        buffer = new byte[payload];
        writer = zzbn.P(buffer);
    }

    public ProtoMessage build() {
        // check if as much data as expected is written
        if (writer.s() == 0) {
            return new ProtoByteMessage(buffer);
        } else {
            IllegalStates.fail("Did not write as much data as expected.");
            // Reached only if the failure call returns; callers then receive null instead of a
            // message.
            return null;
        }
    }

    public zzbn getWriter() {
        return writer;
    }
}
