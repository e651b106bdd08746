/*
 * Lists two source kinds: manual entry and notification.
 */
package com.solvodex.android.domain.model

enum class SourceType {
    MANUAL,
    NOTIFICATION
}
