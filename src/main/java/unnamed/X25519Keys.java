/*
 * Computes X25519 keys. scalarMult clamps a copy of a 32-byte private key, runs the ladder against
 * the given point and encodes the result; derivePublicKey calls it with the base point.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.util.Arrays;

public abstract class X25519Keys {
    public static byte[] scalarMult(byte[] privateKey, byte[] publicKeyB) throws InvalidKeyException {
        if (privateKey.length != 32) {
            throw new InvalidKeyException("Private key must have 32 bytes.");
        }
        long[] rDecim = new long[11];
        // Clamping works on a copy, so the caller's array is left unchanged.
        byte[] effKey = Arrays.copyOf(privateKey, 32);
        // The first byte loses its low three bits, and the last loses its top bit and gains bit 6,
        // the usual X25519 clamping.
        effKey[0] = (byte) (effKey[0] & 248);
        effKey[31] = (byte) ((effKey[31] & Byte.MAX_VALUE) | 64);
        LadderMath.ladder(rDecim, effKey, publicKeyB);
        return FieldEncoder.encode(rDecim);
    }

    public static byte[] generatePrivateKey() {
        byte[] preKey = SecureBytes.randomBytes(32);
        preKey[0] = (byte) (preKey[0] | 7);
        preKey[31] = (byte) ((preKey[31] & 63) | 128);
        return preKey;
    }

    public static byte[] derivePublicKey(byte[] privateKey) throws InvalidKeyException {
        if (privateKey.length != 32) {
            throw new InvalidKeyException("Private key must have 32 bytes.");
        }
        byte[] basePoint = new byte[32];
        // The base point is u = 9, encoded little-endian in 32 bytes.
        basePoint[0] = 9;
        return scalarMult(privateKey, basePoint);
    }
}
