/*
 * Factory that creates result listeners only for a fixed set of supported payload encodings. Each
 * listener receives the signal and converter unit from the call, plus the transport context and
 * element visitor given at construction.
 */
package unnamed;

import java.util.Set;

public final class EncodingDecoderFactory implements EncodingFactory {
    public final Set<PayloadEncoding> encodings;
    public final TransportContext readerFactory;
    public final ElementVisitor converterFactory;

    public EncodingDecoderFactory(Set<PayloadEncoding> encodings, TransportContext readerFactory, ElementVisitor converterFactory) {
        this.encodings = encodings;
        this.readerFactory = readerFactory;
        this.converterFactory = converterFactory;
    }

    @Override
    public ResultListener2 create(String signal, Class modelClass, PayloadEncoding encoding, PayloadConverter unit) {
        // Membership uses the set's own equality. An unsupported encoding is logged together with
        // the supported set and yields null, so callers must handle a null result.
        if (this.encodings.contains(encoding)) {
            return new EncodedResultListener(this.readerFactory, signal, encoding, unit, this.converterFactory);
        }
        ErrorLog.logError("%s is not supported byt this factory. Supported encodings are: %s.", encoding, this.encodings);
        return null;
    }
}
