/*
 * Compresses written bytes with a raw Deflater and passes the compressed output to the wrapped
 * sink through the parent class. Each write feeds input and drains until the deflater asks for
 * more. closeEntry finishes the stream, flushes what remains, releases the deflater and then
 * closes the parent entry, so no write may follow it.
 */
package unnamed;

import java.io.IOException;
import java.util.zip.Deflater;

public class DeflaterSink extends ForwardingSink {
   public Deflater deflater;
   public byte[] buffer;

   @Override
   public void write(int value) throws IOException {
      this.write(new byte[]{(byte) value}, 0, 1);
   }

   @Override
   public void write(byte[] bytes) throws IOException {
      this.write(bytes, 0, bytes.length);
   }

   public DeflaterSink(OutputSink output, CompressionOptions options, int bufferSize) {
      super(output);
      // Raw deflate stream without zlib header
      this.deflater = new Deflater(options.getLevel(), true);
      this.buffer = new byte[bufferSize];
   }

   @Override
   public void closeEntry() throws IOException {
      if (!this.deflater.finished()) {
         this.deflater.finish();

         while (!this.deflater.finished()) {
            this.drain();
         }
      }

      this.deflater.end();
      super.closeEntry();
   }

   public final void drain() throws IOException {
      Deflater deflater = this.deflater;
      byte[] buffer = this.buffer;

      int length = deflater.deflate(buffer, 0, buffer.length);
      if (length > 0) {
         // Uses super.write rather than this.write, so compressed bytes go to the output instead
         // of being compressed again.
         super.write(this.buffer, 0, length);
      }
   }

   @Override
   public void write(byte[] bytes, int offset, int length) throws IOException {
      this.deflater.setInput(bytes, offset, length);

      while (!this.deflater.needsInput()) {
         this.drain();
      }
   }
}
