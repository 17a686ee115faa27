/*
 * Supplies two shared map field schemas for the shaded protobuf runtime, each resolved once during
 * class initialization. The full schema is looked up by class name through reflection; the lite
 * one is constructed directly.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.MapFieldSchema;
import com.google.crypto.tink.shaded.protobuf.MapFieldSchemaLite;

public abstract class ProtoSchemas {

    // Loaded reflectively; null when the full runtime is not present.
    public static MapFieldSchema loadFullSchema() {
        try {
            return (MapFieldSchema) Class.forName("com.google.crypto.tink.shaded.protobuf.MapFieldSchemaFull").getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Exception unused) {
            return null;
        }
    }

    public static MapFieldSchema full() {
        return FULL_SCHEMA;
    }

    public static MapFieldSchema lite() {
        return LITE_SCHEMA;
    }

    /**
     * Initialized once when the class loads, so the reflective lookup runs only once and full()
     * can return null for the life of the process.
     */
    public static final MapFieldSchema FULL_SCHEMA = loadFullSchema();
    public static final MapFieldSchema LITE_SCHEMA = new MapFieldSchemaLite();
}
