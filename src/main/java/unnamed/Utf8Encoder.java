/*
 * Encodes character sequences to UTF-8 into byte buffers and checks byte ranges for valid UTF-8;
 * the array and buffer variants and the partial validity check are left to subclasses. The static
 * encoder writes with absolute puts, so the buffer position does not move until the whole sequence
 * succeeds.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class Utf8Encoder {

    public abstract int encodeToBytes(CharSequence in, byte[] out, int offset, int limit);

    /**
     * 将字符序列按UTF-8编码写入缓冲区当前位置之后，并把位置移到写完处。先快速写入开头的ASCII字符，再逐个编码其余字符。
     *
     * @param sq
     * @param out
     */
    public static void encodeUtf8(CharSequence sq, ByteBuffer out) {
        int len = sq.length();
        int basePos = out.position();
        int index = 0;
        int i = basePos;
        try {
            while (index < len) { // 快速推进ASCII字符
                char c = sq.charAt(index);
                if (c >= 0x80) {
                    break;
                }
                out.put(basePos + index, (byte) c);
                index++;
            }
            if (index == len) {
                ((Buffer) out).position(basePos + index);
                return;
            }
            // i is the absolute write index. Each multi-byte branch moves i past all but its last
            // byte, and the loop step moves past that last one. For example, é (0xE9) becomes 0xC3
            // 0xA9, and € (0x20AC) becomes 0xE2 0x82 0xAC.
            for (i = basePos + index; index < len; index++, i++) {
                char charAt = sq.charAt(index);
                if (charAt < 0x80) {
                    out.put(i, (byte) charAt);
                } else if (charAt < 0x800) {
                    out.put(i++, (byte) (charAt >>> 6 | 0xc0));
                    out.put(i, (byte) (charAt & 0x3f | 0x80));
                } else if (charAt < '\ud800' || '\udfff' < charAt) {
                    out.put(i++, (byte) (charAt >>> 12 | 0xe0));
                    out.put(i++, (byte) (charAt >>> 6 & 0x3f | 0x80));
                    out.put(i, (byte) (charAt & 0x3f | 0x80));
                } else {
                    // 代理对编码为4个字节
                    if (index + 1 == len) {
                        throw new SurrogatePairException(index, len);
                    }
                    char low = sq.charAt(++index);
                    // A low surrogate seen first, or a high surrogate followed by anything other
                    // than a low one, is rejected here.
                    if (!Character.isSurrogatePair(charAt, low)) {
                        throw new SurrogatePairException(index, len);
                    }
                    // A valid pair such as U+1F600 becomes 0xF0 0x9F 0x98 0x80.
                    int codePoint = Character.toCodePoint(charAt, low);
                    out.put(i++, (byte) (codePoint >>> 18 | 0xf0));
                    out.put(i++, (byte) (codePoint >>> 12 & 0x3f | 0x80));
                    out.put(i++, (byte) (codePoint >>> 6 & 0x3f | 0x80));
                    out.put(i, (byte) (codePoint & 0x3f | 0x80));
                }
            }
            ((Buffer) out).position(i);
        } catch (IndexOutOfBoundsException e) {
            // A put past the limit lands here with the position still at its start. The reported
            // position is the larger of start plus characters consumed and one past the failing
            // write index.
            int ste = out.position() + Math.max(index, i - out.position() + 1);
            WriteFailures.throwWriteFailure(sq.charAt(index), ste);
        }
    }

    /**
     * True only when the partial check, started with lead state 0, ends in state 0.
     */
    public final boolean isValidUtf8(byte[] input, int index, int limit) {
        return partialIsValid(0, input, index, limit) == 0;
    }

    public abstract void encodeToBuffer(CharSequence in, ByteBuffer out);

    public abstract int partialIsValid(int leadByte, byte[] in, int index, int limit);
}
