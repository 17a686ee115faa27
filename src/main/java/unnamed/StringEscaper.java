/*
 * Renders bytes as printable text using C-style escapes. escapeString encodes text as UTF-8, and
 * escapeByteString adapts a ByteString to ByteSequence. Both paths end in escapeBytes, which walks
 * the bytes once.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.ByteString;

public abstract class StringEscaper {

    /**
     * Minimal indexed view of bytes, so escapeBytes can read any byte source.
     */
    public interface ByteSequence {
        byte byteAt(int i);

        int size();
    }

    public static String escapeBytes(ByteSequence byteSequence) {
        StringBuilder sb = new StringBuilder(byteSequence.size());
        for (int i = 0; i < byteSequence.size(); i++) {
            byte byteAt = byteSequence.byteAt(i);
            // Quote, apostrophe and backslash are checked first, so they get escaped even though
            // they lie in the printable range that is otherwise copied unchanged.
            if (byteAt != 34) {
                if (byteAt == 39) {
                    sb.append("\\'");
                } else if (byteAt != 92) {
                    switch (byteAt) {
                        case 7:
                            sb.append("\\a");
                            break;
                        case 8:
                            sb.append("\\b");
                            break;
                        case 9:
                            sb.append("\\t");
                            break;
                        case 10:
                            sb.append("\\n");
                            break;
                        case 11:
                            sb.append("\\v");
                            break;
                        case 12:
                            sb.append("\\f");
                            break;
                        case 13:
                            sb.append("\\r");
                            break;
                        default:
                            // Non-printable bytes are written as three-digit octal escapes
                            if (byteAt < 32 || byteAt > 126) {
                                sb.append('\\');
                                sb.append((char) (((byteAt >>> 6) & 3) + 48));
                                sb.append((char) (((byteAt >>> 3) & 7) + 48));
                                sb.append((char) ((byteAt & 7) + 48));
                                break;
                            } else {
                                sb.append((char) byteAt);
                                break;
                            }
                    }
                } else {
                    sb.append("\\\\");
                }
            } else {
                sb.append("\\\"");
            }
        }
        return sb.toString();
    }

    public static String escapeByteString(final ByteString byteString) {
        return escapeBytes(new ByteSequence() {
            @Override
            public byte byteAt(int index) {
                return byteString.f(index);
            }

            @Override
            public int size() {
                return byteString.size();
            }
        });
    }

    public static String escapeString(String str) {
        // Non-ASCII characters become several escaped bytes; é encodes as C3 A9 and is written as
        // \303\251.
        return escapeByteString(ByteString.copyFromUtf8(str));
    }
}
