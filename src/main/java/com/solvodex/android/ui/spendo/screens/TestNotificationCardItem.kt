/*
 * Wraps the test-notification body in a card with 14.dp padding as one lazy-list item. It passes
 * the caller's sent flag and context straight through.
 */
package com.solvodex.android.ui.spendo.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import com.solvodex.android.ui.spendo.components.SpendoCard

internal class TestNotificationCardItem(
    private val testNotificationSent: MutableState<Boolean>,
    private val context: Context
) {
    @Composable
    fun LazyItemScope.Content() {
        SpendoCard(padding = 14.dp) {
            // As with the access card, the BoxScope for Content must come from SpendoCard's
            // content lambda.
            TestNotificationCardContent(testNotificationSent, context).apply { Content() }
        }
    }
}
