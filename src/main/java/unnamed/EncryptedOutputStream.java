/*
 * Subclass of xo that passes true as the fourth constructor flag and overrides d to supply a
 * NullEncryptor, whose a leaves the array untouched and reports the full length as processed.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptedOutputStream extends xo
{
    public EncryptedOutputStream(final p83 output, final d93 params, final char[] array) throws IOException {
        super(output, params, array, true);
    }
    
    @Override
    public NullEncryptor d(final OutputStream outputStream, final d93 params, final char[] array, final boolean flag) {
        return new NullEncryptor();
    }
    
    public static class NullEncryptor implements fd0
    {
        @Override
        public int a(final byte[] array, final int offset, final int length) {
            return length;
        }
    }
}
