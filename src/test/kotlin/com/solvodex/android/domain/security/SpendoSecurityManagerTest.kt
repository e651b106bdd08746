/*
 * Tests SpendoSecurityManager on an InMemorySecurityStorage. The default legacy PIN must verify
 * and end up stored as a salted hash. changePassword returns its result types for a wrong current
 * password, a too-short password, a reused password and a successful change, after which only the
 * new password verifies.
 */
package com.solvodex.android.domain.security

import com.solvodex.android.ui.spendo.model.InMemorySecurityStorage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SpendoSecurityManagerTest {

    @Test
    fun defaultPinVerifiesAndIsStoredAsHash() = runBlocking {
        val storage = InMemorySecurityStorage()
        val manager = SpendoSecurityManager(storage)
        // A wrong PIN is tried before the default one, and the default still verifies afterwards.
        assertFalse(manager.verifyPassword("0000"))
        assertTrue(manager.verifyPassword(SpendoSecurityManager.DEFAULT_LEGACY_PIN))
        // By the time the default PIN has verified, a 64-character hex hash and a salt are in
        // storage. The second verify then runs against those stored values.
        assertEquals(64, storage.getPreferenceDirect(SpendoSecurityManager.PREF_HASH_HEX)!!.length)
        assertNotNull(storage.getPreferenceDirect(SpendoSecurityManager.PREF_SALT_HEX))
        assertTrue(manager.verifyPassword(SpendoSecurityManager.DEFAULT_LEGACY_PIN))
        // The default PIN being set up does not count as a custom password.
        assertFalse(manager.hasCustomPassword())
    }

    @Test
    fun changePasswordResults() = runBlocking {
        val manager = SpendoSecurityManager(InMemorySecurityStorage())
        val pin = SpendoSecurityManager.DEFAULT_LEGACY_PIN
        // "1111" is not the current PIN, so the change fails there before the new value is looked
        // at.
        assertEquals(PasswordChangeResult.InvalidCurrentPassword, manager.changePassword("1111", "123456"))
        assertEquals(PasswordChangeResult.PasswordTooShort, manager.changePassword(pin, "12"))
        assertEquals(PasswordChangeResult.SameAsCurrentPassword, manager.changePassword(pin, pin))
        // Only after a successful change does hasCustomPassword turn true, and the old PIN stops
        // verifying.
        assertEquals(PasswordChangeResult.Success, manager.changePassword(pin, "secret1"))
        assertTrue(manager.hasCustomPassword())
        assertTrue(manager.verifyPassword("secret1"))
        assertFalse(manager.verifyPassword(pin))
    }
}
