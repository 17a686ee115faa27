/*
 * Encrypts and decrypts byte arrays with an extra associated-data argument; failures surface as
 * GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface SymmetricCipher2 {
  byte[] encrypt(byte[] data, byte[] assoc) throws GeneralSecurityException;

  byte[] decrypt(byte[] data, byte[] assoc) throws GeneralSecurityException;
}
