/*
 * Mutable holder for five nullable fields, with equals, hashCode and toString all based on their
 * values.
 */
package unnamed;

public final class RecordedThrowableTuple {
   public Long id;
   public String tag;
   public Long date;
   public String clazz;
   public String message;

   public RecordedThrowableTuple(Long id, String tag, Long date, String clazz, String message) {
      this.id = id;
      this.tag = tag;
      this.date = date;
      this.clazz = clazz;
      this.message = message;
   }

   public final String getClazz() {
      return this.clazz;
   }

   public final Long getDate() {
      return this.date;
   }

   public final Long getId() {
      return this.id;
   }

   public final String getMessage() {
      return this.message;
   }

   public final String getTag() {
      return this.tag;
   }

   /**
    * Fields are compared through EqualityUtils.areEqual in the order id, tag, date, clazz,
    * message, returning false at the first mismatch.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      }

      // The class is final, so instanceof admits only other tuples; null fails here.
      if (!(other instanceof RecordedThrowableTuple)) {
         return false;
      }

      RecordedThrowableTuple tuple = (RecordedThrowableTuple) other;
      if (!EqualityUtils.areEqual(this.id, tuple.id)) {
         return false;
      }

      if (!EqualityUtils.areEqual(this.tag, tuple.tag)) {
         return false;
      }

      if (!EqualityUtils.areEqual(this.date, tuple.date)) {
         return false;
      }

      if (!EqualityUtils.areEqual(this.clazz, tuple.clazz)) {
         return false;
      }

      if (!EqualityUtils.areEqual(this.message, tuple.message)) {
         return false;
      }

      return true;
   }

   /**
    * Null fields contribute 0, and the five hashes are folded with multiplier 31 in field order,
    * wrapping on int overflow. Example: id 1L with every other field null gives 1 * 31^4 = 923521,
    * and all null gives 0.
    */
   public int hashCode() {
      int messageHash = 0;
      Long idValue = this.id;
      int idHash;
      if (idValue != null) {
         idHash = idValue.hashCode();
      } else {
         idHash = 0;
      }

      String text = this.tag;
      int tagHash;
      if (text != null) {
         tagHash = text.hashCode();
      } else {
         tagHash = 0;
      }

      Long dateValue = this.date;
      int dateHash;
      if (dateValue != null) {
         dateHash = dateValue.hashCode();
      } else {
         dateHash = 0;
      }

      text = this.clazz;
      int clazzHash;
      if (text != null) {
         clazzHash = text.hashCode();
      } else {
         clazzHash = 0;
      }

      text = this.message;
      if (text != null) {
         messageHash = text.hashCode();
      }

      return (((idHash * 31 + tagHash) * 31 + dateHash) * 31 + clazzHash) * 31 + messageHash;
   }

   public String toString() {
      // Null fields print as "null", and fields appear in declaration order.
      return "RecordedThrowableTuple(id=" + this.id + ", tag=" + this.tag + ", date=" + this.date + ", clazz=" + this.clazz + ", message=" + this.message + ")";
   }
}
