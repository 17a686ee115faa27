/*
 * Looks up a key template by name in the registry's template map. When the name is absent, it
 * hands the name to SecurityErrors.raise; null is returned only if that call returns.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class KeyTemplateRegistry {
  public static KeyTemplate getKeyTemplate(String templateName) throws GeneralSecurityException {
    KeyTemplate keyTemplate = (KeyTemplate) KeyRegistry.keyTemplates().get(templateName);
    if (keyTemplate != null) {
      return keyTemplate;
    }
    SecurityErrors.raise("cannot find key template: ", templateName);
    return null;
  }
}
