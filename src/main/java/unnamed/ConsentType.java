/*
 * Maps each consent type to the consent purposes it covers. STORAGE covers ad storage and
 * analytics storage, and DMA covers ad user data.
 */
package unnamed;

public enum ConsentType {
    STORAGE(ConsentState.Purpose.AD_STORAGE, ConsentState.Purpose.ANALYTICS_STORAGE),
    DMA(ConsentState.Purpose.AD_USER_DATA);

    private final ConsentState.Purpose[] permissions;

    ConsentType(ConsentState.Purpose... permissions) {
        this.permissions = permissions;
    }

    /** Get the consent permissions that cover this consent type. */
    public static ConsentState.Purpose[] permissionsOf(ConsentType type) {
      return type.permissions;
    }

    public final ConsentState.Purpose[] getPermissions() {
        return permissions;
    }
}
