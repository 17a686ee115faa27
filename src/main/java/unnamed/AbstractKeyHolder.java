/*
 * Abstract managed component that exposes a keyset entry and its key material.
 */
package unnamed;

public abstract class AbstractKeyHolder extends ManagedComponent
{
    public abstract KeysetEntry getKeysetHandle();

    public abstract KeyMaterial getKeyData();
}
