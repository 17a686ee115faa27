/*
 * Registers the primitive configuration and, outside FIPS mode, the cipher key manager; a
 * GeneralSecurityException during class initialization becomes ExceptionInInitializerError, so the
 * class fails to load.
 */
package unnamed;

import java.security.GeneralSecurityException;

/**
 * Registers the crypto primitives when the class is loaded.
 */
public abstract class CryptoRegistry
{
    /**
     * Field initializers run before the static block, so this key type comes from a fresh
     * CipherKeyManager before anything is registered.
     */
    public static final String defaultKeyId = new CipherKeyManager().getKeyType();

    public static final KeysetConfig rawKeysetHandle = KeysetConfig.create();

    public static final KeysetConfig keysetHandle = KeysetConfig.create();

    static
    {
        try
        {
            initRegistry();
        }
        catch (GeneralSecurityException ex)
        {
            throw new ExceptionInInitializerError(ex);
        }
    }

    public static void initRegistry() throws GeneralSecurityException
    {
        PrimitiveConfig.register();
        // The primitive configuration is registered in every case; the cipher key manager is
        // registered only when FIPS mode is off.
        if (!FipsMode.isEnabled()) {
            CipherKeyManager.register(true);
        }
    }
}
