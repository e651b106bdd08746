/*
 * Enumerates three tone choices as a closed set of values.
 */
package com.solvodex.android.notification

enum class NotificationPersonalityTone {
    WITTY,
    FRIENDLY,
    MINIMAL
}
