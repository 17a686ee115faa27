/*
 * Wraps an Okio source so that closing it first reads and discards any unread bytes, unless a read
 * already hit the end or failed. Errors while discarding are printed, not thrown. The flag is
 * cleared before the real close, so repeated closes skip the drain.
 */
package unnamed;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public final class FaultHidingSource extends ForwardingSource {
   public boolean depleteOnClose = true;

   public FaultHidingSource(Source source) {
      super(source);
   }

   public void close() throws IOException {
      if (this.depleteOnClose) {
         try {
            Okio.buffer(this.delegate()).readAll(Okio.blackhole());
         } catch (IOException e) {
            (new IOException("An error occurred while depleting the source", e)).printStackTrace();
         }
      }

      this.depleteOnClose = false;
      super.close();
   }

   public long read(Buffer sink, long byteCount) throws IOException {
      try {
         long read = super.read(sink, byteCount);
         if (read == -1L) {
            this.depleteOnClose = false;
         }

         return read;
      } catch (IOException e) {
         this.depleteOnClose = false;
         throw e;
      }
   }
}
