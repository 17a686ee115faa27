/*
 * Encrypts and decrypts whole byte arrays in one call. decrypt declares the specific javax.crypto
 * and key exceptions, while encrypt declares only the broader GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

public interface SymmetricCipher {
   byte[] decrypt(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, ShortBufferException;

   byte[] encrypt(byte[] data) throws GeneralSecurityException;
}
