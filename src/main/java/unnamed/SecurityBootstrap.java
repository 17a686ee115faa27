/*
 * Runs provider registration and strict configuration once, at class initialization. Static fields
 * initialize first in textual order, so configName is built before setStrict(true); all three
 * handles are the same default KeyHandle.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class SecurityBootstrap {
  public static final String configName = new ConfigBuilder().build();

  public static final KeyHandle primaryHandle = KeyHandle.getDefault();

  public static final KeyHandle secondaryHandle = primaryHandle;

  public static final KeyHandle tertiaryHandle = secondaryHandle;

  public static void init() throws GeneralSecurityException {
      registerAll();
  }

  public static void registerAll() throws GeneralSecurityException {
    ProviderRegistry.registerDefaults();
    ConfigBuilder.setStrict(true);
    if (!Platform.isSupported()) {
      FeatureFlags.setEnabled(true);
    }
  }

  static {
    try {
      init();
    } catch (GeneralSecurityException e) {
      // A checked failure aborts class initialization.
      throw new ExceptionInInitializerError(e);
    }
  }
}
