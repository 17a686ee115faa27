/*
 * Holds three int fields and a shared default instance, which is registered with ProtoMessageBase
 * at class load. dynamicMethod maps an operation id through MethodSwitch.map and then acts on the
 * result. It can create an instance or builder, describe fields, return the default, supply a
 * lazily made parser or answer byte 1. Unknown operations go to ProtoErrors.unsupported.
 */
package unnamed;

public final class ThreeIntMessage extends ProtoMessageBase implements MessageView {
   private static final ThreeIntMessage DEFAULT_INSTANCE;
   private int zzc;
   private int zzd;
   private int zze;
   private static volatile MessageParser parser;

   public static ThreeIntMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   @Override
   public final Object dynamicMethod(int id, Object a, Object b) {
      // The id is 1-based, so id 1 reads map[0].
      switch(MethodSwitch.map[id - 1]) {
      case 1:
         return new ThreeIntMessage();
      case 2:
         return new ThreeIntMessage.Builder();
      case 3:
         Object[] fieldInfo = new Object[]{"", "", ""};
         return ProtoMessageBase.buildMessageInfo(DEFAULT_INSTANCE, "", fieldInfo);
      case 4:
         return DEFAULT_INSTANCE;
      case 5:
         MessageParser current = parser;
         // Double-checked locking on the volatile field creates at most one parser, even with
         // concurrent callers.
         if (current == null) {
            synchronized(ThreeIntMessage.class) {
               current = parser;
               if (current == null) {
                  ProtoMessageBase.DefaultParser created = new ProtoMessageBase.DefaultParser(DEFAULT_INSTANCE);
                  current = created;
                  parser = created;
               }
            }
         }

         return current;
      case 6:
         return (byte) 1;
      case 7:
         return null;
      default:
         ProtoErrors.unsupported();
         return null;
      }
   }

   static {
      ThreeIntMessage instance = new ThreeIntMessage();
      DEFAULT_INSTANCE = instance;
      ProtoMessageBase.registerDefault(ThreeIntMessage.class, instance);
   }

   public static final class Builder extends ProtoMessageBase.BaseBuilder implements MessageView {
      public Builder() {
         // Every builder starts from the shared default instance.
         super(ThreeIntMessage.getDefaultInstance());
      }
   }
}
