/*
 * ChaCha20 variant with a 12-byte nonce. It builds the 16-word initial state as the sigma
 * constants and key, then the index in word 12, then the three nonce words in words 13 to 15.
 */
package unnamed;

public class ChaCha20IetfEngine extends ChaCha20EngineBase {

    @Override
    public int getNonceSize() {
        return 12;
    }

    public ChaCha20IetfEngine(byte[] key, int index) {
        super(key, index);
    }

    @Override
    public int[] buildInitialState(int[] nonce, int index) {
        // The nonce arrives as ints, so 12 bytes means 3 words. Any other length is logged in bits
        // (for example, 2 words gives 64) and null is returned.
        if (nonce.length == getNonceSize() / 4) {
            int[] result = new int[16];
            ChaChaStates.initSigmaAndKey(result, key);
            result[12] = index;
            System.arraycopy(nonce, 0, result, 13, nonce.length);
            return result;
        } else {
            // Requested nonce length is incorrect.
            JsLogger.error("ChaCha20 uses 96-bit nonces, but got a %d-bit nonce", new Object[]{nonce.length * 32});
            return null;
        }
    }
}
