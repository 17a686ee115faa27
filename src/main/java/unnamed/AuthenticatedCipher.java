/*
 * Implements authenticated encryption as encrypt-then-MAC. Encryption runs the plaintext through
 * the symmetric cipher, then MACs the associated data, the ciphertext and an 8-byte big-endian bit
 * length of the associated data, and appends that tag to the ciphertext. Decryption splits off the
 * last tagLength bytes as the tag and rebuilds the same MAC input. It verifies the tag before
 * decrypting the rest. tagLength must match the length of the tag that computeMac produces, or the
 * split point is wrong.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class AuthenticatedCipher implements AuthenticatedEncryption {
	public final SymmetricCipher cipher;
	public final MacVerifier mac;
	public final int tagLength;

	public AuthenticatedCipher(SymmetricCipher symmetricCipher, MacVerifier macVerifier, int n) {
		cipher = symmetricCipher;
		mac = macVerifier;
		tagLength = n;
	}

	@Override
	public byte[] encrypt(byte[] plaintext, byte[] aad) throws GeneralSecurityException {
		byte[] ciphertext = cipher.encrypt(plaintext);
		if (aad == null) {
			// A null associated-data array is treated as empty, so its length field is zero.
			aad = new byte[0];
		}
		// The output is the ciphertext followed by the tag. For example, 5 bytes of associated
		// data give a length field of 40 (5 × 8 bits), written big-endian into 8 bytes.
		return ConstantTimeUtil.concat(new byte[][]{
				ciphertext,
				mac.computeMac(ConstantTimeUtil.concat(aad, ciphertext,
						Arrays.copyOf(ByteBuffer.allocate(8).putLong(aad.length * 8L).array(), 8)))
		});
	}

	@Override
	public byte[] decrypt(byte[] ciphertextWithTag, byte[] associatedData) throws GeneralSecurityException {
		// Input shorter than one tag cannot hold a tag, so it is rejected before any slicing.
		if (ciphertextWithTag.length < tagLength) {
			CryptoErrors.raise("ciphertext too short");
			return null;
		}
		// Extract ciphertext (all except last tagLength bytes)
		byte[] ciphertext = Arrays.copyOfRange(ciphertextWithTag, 0, ciphertextWithTag.length - tagLength);
		byte[] tag = Arrays.copyOfRange(ciphertextWithTag, ciphertextWithTag.length - tagLength, ciphertextWithTag.length);

		if (associatedData == null) {
			associatedData = new byte[0];
		}
		byte[] macData = ConstantTimeUtil.concat(
				associatedData,
				ciphertext,
				Arrays.copyOf(ByteBuffer.allocate(8).putLong(associatedData.length * 8L).array(), 8)
		);
		// Verification comes before cipher.decrypt, so decryption is reached only after verifyMac
		// returns.
		mac.verifyMac(tag, macData);

		return cipher.decrypt(ciphertext);
	}
}
