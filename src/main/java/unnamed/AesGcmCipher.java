/*
 * AEAD cipher over AesGcmEngine that can be constructed only when the BoringCrypto compatibility
 * check passes. Encrypt draws a fresh 12-byte random nonce per call and hands it to the engine.
 * Decrypt reads the nonce back as the first 12 bytes of the ciphertext, so ciphertexts must keep
 * that layout.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public final class AesGcmCipher implements AeadPrimitive {
   public final AesGcmEngine aead;
   public static final FipsUtil.Compatibility BORINGCRYPTO_MODE = FipsUtil.Compatibility.ALGORITHM_REQUIRES_BORINGCRYPTO;

   public AesGcmCipher(byte[] key) {
      if (!BORINGCRYPTO_MODE.isCompatible()) {
         SecurityErrors.fail("Can not use AES-GCM in FIPS-mode, as BoringCrypto module is not available.");
         throw null;
      }
      this.aead = new AesGcmEngine(key, true);
   }

   @Override
   public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
      // 12-byte random nonce
      byte[] nonce = RandomBytes.generate(12);
      return this.aead.encrypt(nonce, plaintext, associatedData);
   }

   @Override
   public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
      // Arrays.copyOf pads with zero bytes when the ciphertext is shorter than 12 bytes.
      byte[] nonce = Arrays.copyOf(ciphertext, 12);
      return this.aead.decrypt(nonce, ciphertext, associatedData);
   }
}
