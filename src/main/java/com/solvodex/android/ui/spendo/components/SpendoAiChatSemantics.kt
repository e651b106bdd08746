/*
 * Marks an element for accessibility as a button named for the AI chat.
 */
package com.solvodex.android.ui.spendo.components

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

object SpendoAiChatSemantics {
    /**
     * Lets the object be called as a function with a semantics receiver.
     */
    operator fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.role = Role.Button
        semantics.contentDescription = "Spendo AI Chat"
    }
}
