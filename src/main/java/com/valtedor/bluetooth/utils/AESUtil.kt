/*
 * Provides AES/CBC encryption and decryption through the JCA Cipher, plus random hex strings and
 * PBKDF2 key derivation; nothing is kept between calls. The encrypt helpers zero-fill their input
 * up to a multiple of the 16-byte AES block so NoPadding accepts it, and decrypt cuts its output
 * at the first zero byte, so text round-trips only if it contains no zero byte. The Fog pair takes
 * the key as hex and uses a fixed IV decoded from hex, while encrypt and decrypt take raw key
 * bytes and use the IV string's own bytes.
 */
package com.valtedor.bluetooth.utils

import com.valtedor.locklib.utils.ByteUtil
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object AESUtil {
    const val CLI_KEY = "CLI_KEY_PLACEHOLDER"
    /**
     * The sixteen lowercase hex digits that generateRandomData draws from.
     */
    private val POOL = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
        "a", "b", "c", "d", "e", "f")

    @Throws(
        InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
    )
    /**
     * Hex-decodes data, decrypts it with the padding named by password, then keeps the bytes
     * before the first zero byte and decodes them as UTF-8. The key must be 16, 24 or 32 bytes and
     * iv must encode to 16 bytes, or init throws; with NoPadding the decoded data must be a
     * multiple of 16 bytes, or doFinal throws IllegalBlockSizeException.
     */
    fun decrypt(
        data: String, key: ByteArray, iv: String, password: String = "NoPadding"
    ): String {
        val encrypted = ByteUtil.hexStringToBytes(data)
        //设置解密算法,加密模式，填充方式
        val cipher = Cipher.getInstance("AES/CBC/$password")
        val keySpec = SecretKeySpec(key, "AES")
        cipher.init(
            Cipher.DECRYPT_MODE, keySpec,
            IvParameterSpec(iv.toByteArray())
        )

        //执行解码操作
        val decrypted = cipher.doFinal(encrypted)
        // A 32-byte result holding 5 text bytes followed by 27 zeros gives length 5; a result with
        // no zero byte is kept whole.
        var length = 0
        for (b in decrypted) {
            if (b == 0x0.toByte()) {
                break
            }
            length++
        }
        val newData = ByteArray(length)
        System.arraycopy(decrypted, 0, newData, 0, newData.size)
        return String(newData)
    }

    @Throws(
        InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
    )
    /**
     * dataBytes must already be a multiple of 16 bytes, and any zero fill stays in the result
     * because nothing trims it.
     */
    fun decryptFog(key: String, dataBytes: ByteArray): ByteArray {
        //设置解密算法,加密模式，填充方式
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        val keySpec = SecretKeySpec(ByteUtil.hexStringToBytes(key), "AES")
        // 32 hex digits decode to the 16 bytes that CBC needs as its IV.
        val iv = "00000000000000000000000000000000"
        cipher.init(
            Cipher.DECRYPT_MODE, keySpec,
            IvParameterSpec(ByteUtil.hexStringToBytes(iv))
        )

        //执行解码操作
        return cipher.doFinal(dataBytes)
    }

    @Throws(
        InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
    )
    /**
     * Zero-fills dataBytes, then encrypts them with the raw key, the IV string's bytes and the
     * given padding; the result is not hex-encoded.
     */
    fun encrypt(
        dataBytes: ByteArray, key: ByteArray, iv: String, padding: String = "NoPadding"
    ): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/$padding")
        var length = dataBytes.size
        // For example, 20 bytes leave remain 4, so length becomes 32 and 12 zero bytes follow the
        // data; 32 bytes stay at 32.
        val remain = length % 16
        if (remain != 0) {
            length += 16 - remain
        }
        val encryptArray = ByteArray(length)
        System.arraycopy(dataBytes, 0, encryptArray, 0, dataBytes.size)
        val keySpec = SecretKeySpec(key, "AES")
        cipher.init(
            Cipher.ENCRYPT_MODE, keySpec,
            IvParameterSpec(iv.toByteArray())
        )
        return cipher.doFinal(encryptArray)
    }

    /**
     * Counterpart of decryptFog: the same hex key turns this output back into the zero-filled
     * input.
     */
    fun encryptFog(key: String, dataBytes: ByteArray): ByteArray {
        /**
         * AES/CBC/NoPadding，数据补零到16字节的整数倍，IV为全零
         */
        val iv = "00000000000000000000000000000000"
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        var length = dataBytes.size
        val remain = length % 16
        if (remain != 0) {
            length += 16 - remain
        }
        val encryptArray = ByteArray(length)
        System.arraycopy(dataBytes, 0, encryptArray, 0, dataBytes.size)
        val keySpec = SecretKeySpec(ByteUtil.hexStringToBytes(key), "AES")
        cipher.init(
            Cipher.ENCRYPT_MODE, keySpec,
            IvParameterSpec(ByteUtil.hexStringToBytes(iv))
        )
        return cipher.doFinal(encryptArray)
    }

    /**
     * Builds 32 hex digits, each picked independently by SecureRandom, which gives 128 random
     * bits.
     */
    fun generateRandomData(): String {
        val sb = StringBuilder()
        val random = SecureRandom()
        for (i in 0..31) {
            sb.append(POOL[random.nextInt(POOL.size)])
        }
        return sb.toString()
    }

    @Throws(InvalidKeySpecException::class, NoSuchAlgorithmException::class)
    fun pbkdf2(password: String, ssid: String): String {
        // Uses 4096 HMAC-SHA1 iterations, a 256-bit output and the SSID's bytes as salt, which are
        // the parameters WPA2 uses to derive a pre-shared key from a passphrase and SSID. The
        // 32-byte result becomes 64 lowercase hex characters.
        val keySpec = PBEKeySpec(password.toCharArray(), ssid.toByteArray(), 4096, 256)
        val keyFactory = SecretKeyFactory.getInstance("PBKDF2withHmacSHA1")
        return ByteUtil.bytesToHexString(keyFactory.generateSecret(keySpec).encoded).lowercase()
    }
}
