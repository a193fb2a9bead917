/*
 * Encrypts and decrypts bytes with AES/CBC/PKCS5Padding, using the key and IV string passed to the
 * constructor. Each call builds a fresh Cipher, so no state is shared between calls.
 */
package com.lorrabex.util

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AdvancedEncryptionStandard(private val key: ByteArray, private val initVector: String) {
    companion object {
        private const val ALGORITHM = "AES"
        private const val FULL_ALGORITHM = "AES/CBC/PKCS5Padding"
    }

    fun encrypt(plainText: ByteArray): ByteArray {
        val skeySpec = SecretKeySpec(key, ALGORITHM)
        val cipher = Cipher.getInstance(FULL_ALGORITHM)
        // The IV string is turned into bytes with the platform default charset, and it must give
        // 16 bytes or init throws.
        val iv = IvParameterSpec(initVector.toByteArray())
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
        return cipher.doFinal(plainText)
    }

    fun decrypt(cipherText: ByteArray, start: Int = 0, end: Int = cipherText.size): ByteArray {
        val skeySpec = SecretKeySpec(key, ALGORITHM)
        val iv = IvParameterSpec(initVector.toByteArray())
        val cipher = Cipher.getInstance(FULL_ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv)
        // The end index is exclusive: decrypt(buf, 4, 20) decrypts buf[4] through buf[19].
        return cipher.doFinal(cipherText, start, end - start)
    }
}
