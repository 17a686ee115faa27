/*
 * Maps the AES version numbers 1 and 2 to enum constants and fails through ZipErrors for any other
 * number.
 */
package unnamed;

import net.lingala.zip4j.exception.ZipException;

public enum AesVersion {
    ONE(1),
    TWO(2);

    private int versionNumber;
    private AesVersion(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    /**
     * Scans the constants in order. For 3, no constant matches and ZipErrors.fail is called; the
     * null return is reached only if that call returns.
     */
    public static AesVersion getFromVersionNumber(int versionNumber) throws ZipException {
        for (AesVersion value : AesVersion.values()) {
            if (value.getVersionNumber() == versionNumber) {
                return value;
            }
        }
        ZipErrors.fail("Unsupported Aes version");
        return null;
    }
}
