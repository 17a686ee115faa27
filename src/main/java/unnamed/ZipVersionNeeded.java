package unnamed;

public enum ZipVersionNeeded {

    /**
     * For file entries with default settings.
     */
    DEFAULT(10),

    /**
     * For file entries using the Deflate compression method.
     */
    DEFLATE_COMPRESSED(20),

    /**
     * For file entries using ZIP64 format extensions.
     */
    ZIP_64_FORMAT(45),

    /**
     * For file entries using AES encryption.
     */
    AES_ENCRYPTED(51),
    ;

    private final int code;

    ZipVersionNeeded(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
