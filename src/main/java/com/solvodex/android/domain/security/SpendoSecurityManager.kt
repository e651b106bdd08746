/*
 * Checks and changes a password stored as a salted PBKDF2-HMAC-SHA256 hash, with salt and hash
 * kept as hex strings in the injected storage. verifyPassword reads both keys, and if either is
 * missing it accepts only the legacy PIN, then stores a salted hash of it so later checks use the
 * hash path. changePassword runs verifyPassword first, then validates the new password and writes
 * a fresh salt, hash and custom flag.
 */
package com.solvodex.android.domain.security

import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class SpendoSecurityManager(
    private val storage: SpendoSecurityStorage
) {
    companion object {
        const val PREF_SALT_HEX = "spendo_security_salt_hex"
        const val PREF_HASH_HEX = "spendo_security_hash_hex"
        const val PREF_HAS_CUSTOM_PASSWORD = "spendo_security_has_custom"
        
        /**
         * Accepted only while no salt or hash is stored; after its first successful use it is
         * hashed into storage like any password.
         */
        const val DEFAULT_LEGACY_PIN = "4892"
        
        // Cryptographic security parameters
        private const val ITERATIONS = 10000
        /**
         * 256 bits yields a 32-byte hash, stored as 64 hex characters.
         */
        private const val KEY_LENGTH_BITS = 256
        /**
         * 16 bytes are stored as 32 hex characters.
         */
        private const val SALT_LENGTH_BYTES = 16
    }

    /**
     * Checks if the provided password is correct.
     * It supports first-time verification of the legacy hardcoded PIN '4892'.
     */
    suspend fun verifyPassword(inputPassword: String): Boolean {
        // Empty input fails before any storage read or hashing.
        if (inputPassword.isEmpty()) return false

        val storedSaltHex = storage.getPreferenceDirect(PREF_SALT_HEX)
        val storedHashHex = storage.getPreferenceDirect(PREF_HASH_HEX)

        // If we have stored hashing fields, check hash match
        if (storedSaltHex != null && storedHashHex != null) {
            // Decoding the stored salt rebuilds the exact PBKDF2 input used when the hash was
            // saved.
            val salt = hexToBytes(storedSaltHex)
            val computedHash = hashPassword(inputPassword, salt)
            val computedHashHex = bytesToHex(computedHash)
            // Both sides come from bytesToHex, so they share lowercase formatting and can be
            // compared byte for byte.
            return MessageDigest.isEqual(computedHashHex.toByteArray(), storedHashHex.toByteArray())
        } else {
            // No custom password exists, check against default legacy pin '4892'
            if (inputPassword == DEFAULT_LEGACY_PIN) {
                // Auto-initialize secure storage with the default PIN upon successful verification
                initializeDefaultHash(DEFAULT_LEGACY_PIN)
                return true
            }
            return false
        }
    }

    /**
     * Changes password, verifies current password, and stores new hash with a random cryptographic salt.
     */
    suspend fun changePassword(currentPassword: String, newPassword: String): PasswordChangeResult {
        // 1. Validate current password
        if (!verifyPassword(currentPassword)) {
            return PasswordChangeResult.InvalidCurrentPassword
        }

        // 2. Validate new password
        if (newPassword.length < 4) {
            // On the legacy path, verifyPassword has already stored the legacy hash by the time
            // this check fails.
            return PasswordChangeResult.PasswordTooShort
        }
        if (newPassword == currentPassword) {
            // Compared as plaintext, before any hashing.
            return PasswordChangeResult.SameAsCurrentPassword
        }

        // 3. Generate new random salt and compute hash
        val newSalt = ByteArray(SALT_LENGTH_BYTES)
        // A fresh salt on each change means the same password gives a different stored hash.
        SecureRandom().nextBytes(newSalt)
        val newHash = hashPassword(newPassword, newSalt)

        // 4. Save securely
        storage.setPreference(PREF_SALT_HEX, bytesToHex(newSalt))
        storage.setPreference(PREF_HASH_HEX, bytesToHex(newHash))
        // "true" sets this apart from the legacy initialization, which writes "false".
        storage.setPreference(PREF_HAS_CUSTOM_PASSWORD, "true")

        return PasswordChangeResult.Success
    }

    suspend fun hasCustomPassword(): Boolean {
        // Returns false both when nothing is stored and after legacy initialization.
        return storage.getPreferenceDirect(PREF_HAS_CUSTOM_PASSWORD) == "true"
    }

    private suspend fun initializeDefaultHash(defaultPin: String) {
        val salt = ByteArray(SALT_LENGTH_BYTES)
        SecureRandom().nextBytes(salt)
        val hash = hashPassword(defaultPin, salt)
        storage.setPreference(PREF_SALT_HEX, bytesToHex(salt))
        storage.setPreference(PREF_HASH_HEX, bytesToHex(hash))
        storage.setPreference(PREF_HAS_CUSTOM_PASSWORD, "false")
    }

    private fun hashPassword(password: String, salt: ByteArray): ByteArray {
        val spec = PBEKeySpec(
            password.toCharArray(),
            salt,
            ITERATIONS,
            KEY_LENGTH_BITS
        )
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        // The encoded key is the raw 32-byte derived hash.
        return factory.generateSecret(spec).encoded
    }

    private fun bytesToHex(bytes: ByteArray): String {
        // Each byte becomes two lowercase digits, e.g. -1 gives "ff" and 10 gives "0a".
        return bytes.joinToString("") { "%02x".format(it) }
    }

    private fun hexToBytes(hex: String): ByteArray {
        val len = hex.length
        val data = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            // The first digit is the high nibble, e.g. "a3" gives (10 shl 4) + 3 = 163, stored as
            // byte -93.
            data[i / 2] = ((Character.digit(hex[i], 16) shl 4) + Character.digit(hex[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }
}
