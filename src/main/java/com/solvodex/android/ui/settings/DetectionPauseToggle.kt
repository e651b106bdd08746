package com.solvodex.android.ui.settings

import androidx.compose.runtime.MutableState
import com.solvodex.android.data.repository.NotificationSettingsRepository

/** Pauses / resumes detection, using the fallback value when no settings repository is available. */
internal class DetectionPauseToggle(
    private val settingsRepo: NotificationSettingsRepository?,
    private val fallbackDetectionPaused: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // With no repository, the choice only lives in local state, so it is not saved and is lost
        // with that state.
        if (settingsRepo != null) {
            settingsRepo.setDetectionPaused(checked)
        } else {
            fallbackDetectionPaused.value = checked
        }
    }
}
