/*
 * Persists the chosen notification tone as a preference, storing the enum constant's name under a
 * fixed key.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import com.solvodex.android.notification.NotificationPersonalityTone

internal suspend fun SpendoViewModel.setNotificationPersonalityTone(
    repository: SpendoFinancialRepository,
    tone: NotificationPersonalityTone
) {
    // The stored value is the constant's name, so renaming a constant changes what gets written.
    repository.setPreference("spendo_notification_tone", tone.name)
}
