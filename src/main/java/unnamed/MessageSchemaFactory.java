/*
 * Builds the schema for a message class from the info its provider returns for that class. The
 * path taken depends on three things: whether that info reports isActive, whether the class
 * extends GeneratedMessage, and whether the info's code is PROTO2. The default constructor wraps
 * MessageInfoFactory.getInstance() together with a second provider in a
 * CompositeMessageInfoFactory. That second provider is found by reflection, or is the fallback set
 * up when the class is initialised.
 */
package unnamed;

public final class MessageSchemaFactory
    implements SchemaFactory
{
    public final MessageInfoProvider messageInfoFactory;
    public static final MessageInfoProvider defaultFactory;

    /**
     * True only when getCode() equals GeneratedMessage.MessageType.PROTO2. In createSchema this
     * result decides whether an extension schema is passed or null.
     */
    public static boolean isProto2(DeviceStatus2 descriptorFactory)
    {
        return (descriptorFactory.getCode() == GeneratedMessage.MessageType.PROTO2);
    }

    // Uses the descriptor-based factory when available on the classpath, else the fallback.
    public static MessageInfoProvider getDefaultMessageInfoFactory()
    {
        try
        {
            Class klass = Class.forName("com.google.protobuf.DescriptorMessageInfoFactory");
            // getInstance is static, so invoke takes a null receiver. Any Exception goes to the
            // catch, including a missing class, a missing method or a failed cast.
            return (MessageInfoProvider) klass.getDeclaredMethod("getInstance").invoke(null);
        }
        catch (Exception exception)
        {
            return defaultFactory;
        }
    }

    public MessageSchemaFactory(MessageInfoProvider messageInfoFactory)
    {
        // A null provider is rejected here, so createSchema never dereferences a null
        // messageInfoFactory.
        this.messageInfoFactory = (MessageInfoProvider) Checks.checkNotNull(messageInfoFactory, "messageInfoFactory");
    }

    public MessageSchemaFactory()
    {
        this(new CompositeMessageInfoFactory(
                    MessageInfoFactory.getInstance(), getDefaultMessageInfoFactory()
                ));
    }

    @Override
    public MessageSchema2 createSchema(Class cls)
    {
        // The class is checked before the provider is asked for its info.
        SchemaUtils.checkMessageClass(cls);
        DeviceStatus2 devicestatus2 = messageInfoFactory.messageInfoFor(cls);
        // When the info is active, SchemaBuilder uses only the unknown schema, the extension
        // schema and getInfo(). Generated classes get the generated variants and all others get
        // the lite ones.
        if (devicestatus2.isActive())
        {
            if (GeneratedMessage.class.isAssignableFrom(cls))
            {
                return SchemaBuilder.build(SchemaUtils.getGeneratedUnknownSchema(), ExtensionSchemas.getGeneratedExtensionSchema(), devicestatus2.getInfo());
            } else
            {
                return SchemaBuilder.build(SchemaUtils.getLiteUnknownSchema(), ExtensionSchemas.getLiteExtensionSchema(), devicestatus2.getInfo());
            }
        }
        // Generated classes use the generated instance factory and the full list schema. Only
        // PROTO2 info also gets the generated extension schema.
        if (GeneratedMessage.class.isAssignableFrom(cls))
        {
            if (isProto2(devicestatus2))
            {
                return MessageSchemaBuilder.buildSchema(cls, devicestatus2, InstanceFactories.getGeneratedInstanceFactory(), ListFieldSchema.getFull(), SchemaUtils.getGeneratedUnknownSchema(), ExtensionSchemas.getGeneratedExtensionSchema(), SchemaOptions.generatedOptions());
            } else
            {
                return MessageSchemaBuilder.buildSchema(cls, devicestatus2, InstanceFactories.getGeneratedInstanceFactory(), ListFieldSchema.getFull(), SchemaUtils.getGeneratedUnknownSchema(), null, SchemaOptions.generatedOptions());
            }
        }
        // Every other class uses the lite instance factory and the lite list schema. PROTO2 info
        // gets the lite unknown and extension schemas. Any other code gets the default unknown
        // schema and no extension schema.
        InstanceFactory instancefactory;
        ListFieldSchema listfieldschema;
        if (isProto2(devicestatus2))
        {
            instancefactory = InstanceFactories.getLiteInstanceFactory();
            listfieldschema = ListFieldSchema.getLite();
            return MessageSchemaBuilder.buildSchema(cls, devicestatus2, instancefactory, listfieldschema, SchemaUtils.getLiteUnknownSchema(), ExtensionSchemas.getLiteExtensionSchema(), SchemaOptions.liteOptions());
        } else
        {
            instancefactory = InstanceFactories.getLiteInstanceFactory();
            listfieldschema = ListFieldSchema.getLite();
            return MessageSchemaBuilder.buildSchema(cls, devicestatus2, instancefactory, listfieldschema, SchemaUtils.getDefaultUnknownSchema(), null, SchemaOptions.liteOptions());
        }
    }

    /**
     * Runs at class initialisation, before any static method can run, so
     * getDefaultMessageInfoFactory never returns an unset defaultFactory.
     */
    static 
    {
        defaultFactory = new FallbackMessageInfoFactory();
    }
}
