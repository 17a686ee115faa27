/*
 * Holds a byte array of fixed size and a zzir writer created from it; build calls E on the writer,
 * then wraps that same array as a ByteString2.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzir;

public final class CodedOutputHolder {
    public final byte[] bytes;
    public final zzir codedOutput;

    public CodedOutputHolder(int i) {
        this.bytes = new byte[i];
        this.codedOutput = zzir.D(this.bytes);
    }

    public final ByteString2 build() {
        this.codedOutput.E();
        return new ByteArrayOutput(this.bytes);
    }

    public final zzir getCodedOutput() {
        return this.codedOutput;
    }

    public CodedOutputHolder(int i, OutputHelper outputHelper) {
        this(i);
    }
}
