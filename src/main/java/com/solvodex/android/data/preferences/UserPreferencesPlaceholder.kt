/*
 * Declares an empty interface in the preferences package; it has no members.
 */
package com.solvodex.android.data.preferences

interface UserPreferencesPlaceholder
