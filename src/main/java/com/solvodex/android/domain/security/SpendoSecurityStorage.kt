/*
 * Suspending string key-value store read and written by the security manager.
 */
package com.solvodex.android.domain.security

interface SpendoSecurityStorage {
    suspend fun getPreferenceDirect(key: String): String?
    suspend fun setPreference(key: String, value: String)
}
