/*
 * Contract for a ByteBuffer cipher step: update and doFinal take input and output buffers plus an
 * addAuthTag flag and declare the JCE key, parameter, padding, block-size and short-buffer
 * exceptions, while getOutput exposes a ByteBuffer.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

public interface CipherEngine {
    void doFinal(ByteBuffer inputBuffer, boolean addAuthTag, ByteBuffer outputBuffer) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, ShortBufferException;

    ByteBuffer getOutput();

    void update(ByteBuffer inputBuffer, ByteBuffer aadBuffer, boolean addAuthTag, ByteBuffer firstUsedBuffer) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, ShortBufferException;
}
