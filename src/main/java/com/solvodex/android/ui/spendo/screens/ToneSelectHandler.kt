/*
 * Binds one notification tone to the tone-change callback, giving a no-argument action that
 * reports that tone when called.
 */
package com.solvodex.android.ui.spendo.screens

import com.solvodex.android.notification.NotificationPersonalityTone

private class ToneSelectHandler(
    private val onToneChange: (NotificationPersonalityTone) -> Unit,
    private val tone: NotificationPersonalityTone
) : () -> Unit {
    override fun invoke() {
        onToneChange(tone)
    }
}
