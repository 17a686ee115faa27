/*
 * Computes a MAC with a JCA algorithm chosen by name, holding appended bytes in a 4096-byte stream
 * before feeding them to the Mac. append() collects input and flushes first whenever a write would
 * push the buffer past 4096 bytes. computeMac() and finish() feed what remains and then call
 * doFinal, which also resets the Mac for the next message. setKey() must come before any flush,
 * because update on an uninitialised Mac throws IllegalStateException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacDigest implements MacFunction {
    public String algorithm;
    public ByteArrayOutputStream buffer;
    public Mac mac;
    public int macLength;

    public HmacDigest(String hmac) {
        algorithm = hmac;
        buffer = new ByteArrayOutputStream(4 * 1024);
        try {
            mac = Mac.getInstance(hmac);
            macLength = mac.getMacLength();
        } catch(NoSuchAlgorithmException e)  {
            ExceptionHelper.rethrow(e);
        }
    }

    @Override
    public int getMacLength() {
        return macLength;
    }

    @Override
    public void setKey(byte[] key) {
        try {
            mac.init(new SecretKeySpec(key, algorithm));
        } catch(InvalidKeyException e) {
            ExceptionHelper.rethrow(e);
        }
    }

    @Override
    public byte[] computeMac(byte[] in) {
        // Buffered bytes are fed before in, so the result covers earlier appends followed by in.
        if (buffer.size() > 0) {
            flushBuffer(0);
        }
        return mac.doFinal(in);
    }

    public byte[] finish() {
        return finishSkipping(0);
    }

    /**
     * skip only trims bytes still in the buffer; bytes already flushed by append() stay in the
     * MAC. Example: 40 buffered bytes with skip 8 feed 32 bytes, then the buffer is reset.
     */
    public byte[] finishSkipping(int skip) {
        if (buffer.size() > 0) {
            flushBuffer(skip);
        }
        return mac.doFinal();
    }

    // Feeds the buffered bytes to the MAC in 16-byte chunks, leaving out the last skip bytes.
    public final void flushBuffer(int skip) {
        byte[] tmp = buffer.toByteArray();
        // If skip exceeds the buffered size, this is negative, the loop does not run, and the
        // buffer is simply discarded.
        final int bufferSize = tmp.length - skip;
        int processed = 0;
        while (processed < bufferSize) {
            int count = 16;
            if (processed + count > bufferSize) {
                count = bufferSize - processed;
            }
            mac.update(tmp, processed, count);
            processed += count;
        }
        buffer.reset();
    }

    public void append(byte[] in, int offset, int len) {
        try {
            // Example: with 4000 bytes buffered and len 200, the sum is 4200, so the 4000 bytes
            // are fed first and the new 200 start a fresh buffer.
            if (buffer.size() + len > 4 * 1024) {
                flushBuffer(0);
            }
            buffer.write(in, offset, len);
        } catch(IllegalStateException e) {
            ExceptionHelper.rethrow(e);
        }
    }
}
