/*
 * Registers the library's key managers when the class is first loaded. The static block records
 * each manager's type URL, keeps the default registry config in three fields, and then runs
 * registerAll. A GeneralSecurityException from that step becomes an ExceptionInInitializerError,
 * so class loading fails. The AES-GCM and AES-CTR AEAD managers are always registered; HMAC, EAX,
 * ChaCha, ECDSA, Ed25519 and HPKE are registered only when restricted mode is off.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class TinkInitializer {
  static {
     aesGcmTypeUrl = new AesGcmKeyManager().getTypeUrl();
     aesCtrTypeUrl = new AesCtrAeadKeyManager().getTypeUrl();
     aesEaxTypeUrl = new AesEaxKeyManager().getTypeUrl();
     hmacTypeUrl = new HmacKeyManager().getTypeUrl();
     ecdsaTypeUrl = new EcdsaKeyManager().getTypeUrl();
     ed25519TypeUrl = new Ed25519KeyManager().getTypeUrl();
     chaChaTypeUrl = new ChaChaKeyManager().getTypeUrl();
     hpkeTypeUrl = new HpkeKeyManager().getTypeUrl();
     emptyRegistry = RegistryConfig.getDefaultInstance();
    // registryCopy and registryRef hold the same instance as emptyRegistry, not copies of it.
    registryCopy = TinkInitializer.emptyRegistry;
    registryRef = TinkInitializer.registryCopy;
    try {
      initialize();
    }
    catch (GeneralSecurityException ex) {
      throw new ExceptionInInitializerError(ex);
    }
  }
  public static final RegistryConfig registryCopy;
  public static final RegistryConfig registryRef;
  public static void initialize() throws GeneralSecurityException {
    registerAll();
  }
  public static void registerAll() throws GeneralSecurityException {
    PrimitiveRegistration.register();
    SecurityBootstrap.registerAll();
    AesGcmKeyManager.register(true);
    AesCtrAeadKeyManager.register(true);
    if (!RestrictedMode.isEnabled()) {
      HmacKeyManager.register(true);
      AesEaxKeyManager.register(true);
      ChaChaKeyManager.register(true);
      EcdsaKeyManager.register(true);
      Ed25519KeyManager.register(true);
      HpkeKeyManager.register(true);
    }
  }
  public static final RegistryConfig emptyRegistry;
  public static final String aesGcmTypeUrl;

  public static final String aesCtrTypeUrl;

  public static final String aesEaxTypeUrl;

  public static final String hmacTypeUrl;

  public static final String ecdsaTypeUrl;

  public static final String ed25519TypeUrl;

  public static final String chaChaTypeUrl;

  public static final String hpkeTypeUrl;
}
