/*
 * Wraps an output stream and counts the bytes passed through its array write. Position, offset and
 * size queries are answered from that count, or from the wrapped stream's own position when it is
 * a SplitOutput. Chunk size, split size and seeking are forwarded only when that SplitOutput
 * reports itself as a split archive; otherwise they return 0 or false. Every write overload
 * funnels into write(byte[], int, int), so the counter stays in step.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import net.lingala.zip4j.exception.ZipException;

public class CountingOutputStream extends OutputStream implements SizedSource {
  public OutputStream out;
  /**
   * Counts only bytes written through this wrapper, and is ignored whenever out is a SplitOutput.
   */
  public long bytesWritten = 0;


  public CountingOutputStream(OutputStream out) {
    this.out = out;
  }

  public long getOffset() throws IOException {
    if (out instanceof SplitOutput) {
      return ((SplitOutput) out).getPosition();
    }

    return bytesWritten;
  }

  public long getSize() throws IOException {
    if (out instanceof SplitOutput) {
      return ((SplitOutput) out).getPosition();
    }

    return bytesWritten;
  }

  @Override
  public int getChunkSize() {
    if (isSplitArchive()) {
      return ((SplitOutput)out).getChunkSize();
    }
    return 0;
  }

  public long getSplitSize() {
    if (isSplitArchive()) {
      return ((SplitOutput)out).getSplitSize();
    }
    return 0;
  }

  public boolean isSplitArchive() {
    return out instanceof SplitOutput && ((SplitOutput) out).isSplitArchive();
  }

  public boolean seekSplit(int split) throws ZipException {
    if (isSplitArchive()) {
      return ((SplitOutput)out).seekSplit(split);

    }
    return false;
  }

  @Override
  public void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);

    bytesWritten += len;
  }

  @Override
  public void write(int b) throws IOException {
    // The int is narrowed to its low eight bits, so 0x1FF becomes 0xFF, and it is counted as one
    // byte.
    write(new byte[] {(byte) b});
  }

  @Override
  public void close() throws IOException {
    out.close();
  }

  @Override
  public long getPosition() throws IOException {
    if (out instanceof SplitOutput) {
      return ((SplitOutput) out).getPosition();
    }

    return bytesWritten;
  }
}
