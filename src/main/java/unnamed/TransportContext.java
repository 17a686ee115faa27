/*
 * Value naming where an event goes: a backend name, a Priority and optional extras bytes.
 * builder() starts a TransportContextImpl builder at Priority.DEFAULT, and withPriority copies the
 * backend and extras into a new context with a different priority.
 */
package unnamed;

import android.util.Base64;

public abstract class TransportContext {
   public static Builder builder() {
      return (new TransportContextImpl.Builder()).setPriority(Priority.DEFAULT);
   }

   public boolean hasExtras() {
      return this.getExtras() != null;
   }

   public TransportContext withPriority(Priority priority) {
      return builder().setBackend(this.getBackend()).setPriority(priority).setExtras(this.getExtras()).build();
   }

   public abstract String getBackend();

   public abstract byte[] getExtras();

   public abstract Priority getPriority();

   @Override
   public final String toString() {
      // Extras print as Base64 with flag 2, Base64.NO_WRAP, so the string has no line breaks; null
      // extras print as an empty string.
      return String.format("TransportContext(%s, %s, %s)", this.getBackend(), this.getPriority(), this.getExtras() == null ? "" : Base64.encodeToString(this.getExtras(), 2));
   }

   public abstract static class Builder {
      public abstract TransportContext build();

      public abstract Builder setBackend(String backend);

      public abstract Builder setExtras(byte[] extras);

      public abstract Builder setPriority(Priority priority);
   }
}
