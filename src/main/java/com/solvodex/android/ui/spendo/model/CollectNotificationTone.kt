/*
 * Maps the saved notification tone preference onto NotificationPersonalityTone and writes it to
 * the UI state on every change.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import com.solvodex.android.notification.NotificationPersonalityTone
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

internal suspend fun SpendoViewModel.collectNotificationTone(repository: SpendoFinancialRepository) {
            repository.getPreference("spendo_notification_tone").collectLatest { savedTone ->
                val mappedTone = try {
                    // A missing preference, or any name that matches no enum constant exactly
                    // (valueOf is case-sensitive), ends up as WITTY.
                    NotificationPersonalityTone.valueOf(savedTone ?: "WITTY")
                } catch (e: Exception) {
                    NotificationPersonalityTone.WITTY
                }
                _uiState.update { it.copy(notificationTone = mappedTone) }
            }
}
