/*
 * Keeps preferences in a plain map owned by this instance, so stored values last only as long as
 * the object does.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.domain.security.SpendoSecurityStorage

class InMemorySecurityStorage : SpendoSecurityStorage {
    private val prefs = mutableMapOf<String, String>()
    override suspend fun getPreferenceDirect(key: String): String? = prefs[key]
    override suspend fun setPreference(key: String, value: String) {
        prefs[key] = value
    }
}
