package unnamed;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;

/** Computes MACs truncated to a fixed tag size and verifies them. */
public class MacTagVerifier implements MacVerifier {

    public final MacPrimitive primitive;
    public final int tagSize;

    public MacTagVerifier(MacPrimitive primitive, int tagSize) throws GeneralSecurityException {
        this.primitive = primitive;
        this.tagSize = tagSize;
        if (tagSize < 10) {
            throw new InvalidAlgorithmParameterException("tag size too small, need at least 10 bytes");
        }
        // Check the underlying primitive can handle a tag of the given size.
        primitive.compute(new byte[0], tagSize);
    }

    @Override
    public void verifyMac(byte[] tag, byte[] data) throws GeneralSecurityException {
        byte[] result = computeMac(data);
        if (!ConstantTimeUtil.areEqual(result, tag)) {
            CryptoErrors.fail("invalid MAC");
        }
    }

    @Override
    public byte[] computeMac(byte[] data) throws GeneralSecurityException {
        return primitive.compute(data, tagSize);
    }
}
