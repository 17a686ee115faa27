/*
 * Maps enum constants to small case numbers so a switch over the consent status, the consent type
 * or the log level can branch on a plain int indexed by ordinal. Each table is sized from its
 * enum's values() and filled in a static block. A constant that does not exist at run time throws
 * NoSuchFieldError, which is caught, so its slot stays 0.
 */
package unnamed;

// Ordinal lookup tables used by switch statements over these enums
public abstract class EnumSwitchMaps {
    /**
     * Filled in the static block: DENIED maps to 1 and GRANTED to 2.
     */
    public static final int[] $SwitchMap$unnamed$ConsentSettings$Status = new int[ConsentSettings.Status.values().length];
    public static final int[] $SwitchMap$unnamed$ConsentSettings$Type;
    public static final int[] $SwitchMap$unnamed$LogLevel;

    static {
        try {
            $SwitchMap$unnamed$ConsentSettings$Status[ConsentSettings.Status.DENIED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ConsentSettings$Status[ConsentSettings.Status.GRANTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // Each of the four consent types gets a case from 1 to 4, in the order they are set here.
        $SwitchMap$unnamed$ConsentSettings$Type = new int[ConsentSettings.Type.values().length];
        try {
            $SwitchMap$unnamed$ConsentSettings$Type[ConsentSettings.Type.AD_STORAGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ConsentSettings$Type[ConsentSettings.Type.ANALYTICS_STORAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ConsentSettings$Type[ConsentSettings.Type.AD_USER_DATA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ConsentSettings$Type[ConsentSettings.Type.AD_PERSONALIZATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        // DEBUG, ERROR, WARN and VERBOSE map to 1 through 4. Any other level stays 0.
        $SwitchMap$unnamed$LogLevel = new int[LogLevel.values().length];
        try {
            $SwitchMap$unnamed$LogLevel[LogLevel.DEBUG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$LogLevel[LogLevel.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$LogLevel[LogLevel.WARN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$LogLevel[LogLevel.VERBOSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
