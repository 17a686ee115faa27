/*
 * Turns a message's bytes into escaped text. Quote, apostrophe and backslash get a backslash
 * prefix, and values 7 to 13 get fixed replacements. Other printable ASCII from 32 to 126 is
 * copied unchanged, and every remaining value becomes an octal escape.
 */
package unnamed;

public abstract class StringEscaper2 {
   public static String escapeString(ProtoMessage input) {
      ByteAccessor byteView = new ByteArrayAdapter(input);
      // The capacity is only a starting size, because escapes make the output longer than the
      // input.
      StringBuilder builder = new StringBuilder(byteView.size());

      for(int idx = 0; idx < byteView.size(); ++idx) {
         int ch = byteView.byteAt(idx);
         switch (ch) {
            case 7:
               builder.append("");
               break;
            case 8:
               builder.append("");
               break;
            case 9:
               builder.append("");
               break;
            case 10:
               builder.append("");
               break;
            case 11:
               builder.append("");
               break;
            case 12:
               builder.append("");
               break;
            case 13:
               builder.append("");
               break;
            case 34:
               builder.append("\\\"");
               break;
            case 39:
               builder.append("\\'");
               break;
            case 92:
               builder.append("\\\\");
               break;
            default:
               if (ch >= 32 && ch <= 126) {
                  builder.append((char)ch);
               } else {
                  // Non-printable values are written as a three-digit octal escape.
                  builder.append('\\');
                  // Each digit is a three-bit group plus 48, the code of '0'. For 127 the groups
                  // are 1, 7 and 7, giving \177, and for 1 the result is \001. The top group is
                  // masked to two bits, so it holds at most 3.
                  builder.append((char)((ch >>> 6 & 3) + 48));
                  builder.append((char)((ch >>> 3 & 7) + 48));
                  builder.append((char)((ch & 7) + 48));
               }
         }
      }

      return builder.toString();
   }
}
