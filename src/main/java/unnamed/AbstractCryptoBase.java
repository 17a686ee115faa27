/*
 * Abstract base that implements CryptoTemplate without adding any members of its own.
 */
package unnamed;

public abstract class AbstractCryptoBase implements CryptoTemplate {}
