/*
 * Carries one notification's trimmed text fields, source package, post time and group-summary
 * flag, and reports whether any title, text or big text is present.
 */
package com.solvodex.android.notification.model

data class RawNotificationPayload(
    val packageName: String,
    val postTimeEpochMs: Long,
    val title: String?,
    val text: String?,
    val bigText: String? = null,
    val subText: String? = null,
    val isGroupSummary: Boolean = false,
) {
    /**
     * subText alone does not count, so a payload carrying only subText is dropped by the listener.
     */
    fun hasTextContent(): Boolean =
        !title.isNullOrBlank() || !text.isNullOrBlank() || !bigText.isNullOrBlank()

    /**
     * Shows only presence flags, so logging a payload prints no notification text.
     */
    override fun toString(): String {
        return "RawNotificationPayload(package=$packageName, postTime=$postTimeEpochMs, isGroupSummary=$isGroupSummary, hasTitle=${!title.isNullOrBlank()}, hasText=${!text.isNullOrBlank()}, hasBigText=${!bigText.isNullOrBlank()})"
    }
}
