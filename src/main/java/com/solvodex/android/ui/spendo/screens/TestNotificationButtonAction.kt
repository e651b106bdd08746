/*
 * Click handler, shaped as a () -> Unit, that posts a test notification and then flips the shared
 * sent flag.
 */
package com.solvodex.android.ui.spendo.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.solvodex.android.notification.SpendoNotificationHelper

internal class TestNotificationButtonAction(
    private val context: Context,
    private val testNotificationSent: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        SpendoNotificationHelper.showTestNotification(context)
        // Nothing here sets it back to false, so the flag stays true after the first tap.
        testNotificationSent.value = true
    }
}
