/*
 * Wraps PauseCardContent in a full-width card with a 16dp rounded outline and surface colour,
 * preceded by a 4dp spacer, for use as a lazy list item. Its LazyItemScope receiver is unused, and
 * both arguments pass straight through to the inner content.
 */
package com.solvodex.android.ui.notification

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solvodex.android.ui.theme.CharcoalBorder

class PauseCardItemContent(
    private val isPausedState: Boolean,
    private val viewModel: MonitoredAppsViewModel?
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(receiver: LazyItemScope) {
        Spacer(modifier = Modifier.height(4.dp))
        // The border and the card use the same 16dp corner shape, so the outline follows the
        // rounded corners rather than drawing square edges around them.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, CharcoalBorder, RoundedCornerShape(16.dp)),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            content = { PauseCardContent(isPausedState, viewModel).invoke(this) }
        )
    }
}
