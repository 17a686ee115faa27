/*
 * Abstract OutputStream that passes each write through a ByteProcessor built by a subclass and
 * then forwards the bytes to a TrackingOutputStream, which also supplies flushing and position.
 * writeRaw is the one path that skips the processor.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public abstract class EncryptedOutputStream2 extends OutputStream {

    public ByteProcessor processor;
    public TrackingOutputStream out;

    public abstract ByteProcessor createProcessor(OutputStream out, DataParameters dataParams, char[] pwdData, boolean isStrongEnc) throws IOException;

    /**
     * Bypasses the processor, so these bytes reach out exactly as given.
     */
    public void writeRaw(byte[] srcBuff) throws IOException {
        this.out.write(srcBuff);
    }

    public EncryptedOutputStream2(TrackingOutputStream out, DataParameters dataParams, char[] pwArray, boolean isStrongEnc) throws IOException {
        this.out = out;
        // out is assigned before createProcessor runs so an override can use this.out; subclass
        // fields are not yet initialized at this point.
        this.processor = this.createProcessor(out, dataParams, pwArray, isStrongEnc);
    }

    @Override
    public void close() {
        // Only out is closed; the processor is not told about the close here.
        this.out.close();
    }

    public void flushOut() throws IOException {
        out.flushOut();
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Only this ranged write passes bytes through the processor, and it does so before they
        // reach out. The single-byte and whole-array writes delegate to it.
        this.processor.process(b, off, len);
        this.out.write(b, off, len);
    }

    public ByteProcessor getProcessor() {
        return this.processor;
    }

    public long getPosition() {
        return this.out.getPosition();
    }
}
