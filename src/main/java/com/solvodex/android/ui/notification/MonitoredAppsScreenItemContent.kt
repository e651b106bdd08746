/*
 * Renders one row of a lazy list of monitored apps. Each instance is called with an item index and
 * a Composer; it looks up the entity, works out the switch state and composes MonitoredAppRow. The
 * row is a bordered card showing the app's name and package, with a switch. Switch changes go to
 * an AppToggleHandler built from the view model, the entity and the fallback map.
 */
package com.solvodex.android.ui.notification

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solvodex.android.data.db.entity.MonitoredAppEntity
import com.solvodex.android.ui.theme.charcoalBorder
import com.solvodex.android.ui.theme.charcoalDark
import com.solvodex.android.ui.theme.limeAccent
import com.solvodex.android.ui.theme.slateTextMuted

/**
 * The list, view model and pause flag are fixed for the life of an instance. The fallback map is a
 * SnapshotStateMap, so its reads during composition are tracked against later writes.
 */
class MonitoredAppsScreenItemContent(
    private val items: List<MonitoredAppEntity>,
    private val viewModel: MonitoredAppsViewModel?,
    private val localFallbackMap: SnapshotStateMap<String, Boolean>,
    private val isPausedState: Boolean
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // index must lie within items; an index past the end throws IndexOutOfBoundsException.
        val app = items[index]
        // Without a view model the switch state is taken from the local fallback map
        val isChecked = if (viewModel == null) {
            localFallbackMap[app.packageName]
        } else {
            // With a view model the map is ignored and isEnabled is used. Example: with no view
            // model and the map holding false for the package while isEnabled is true, the switch
            // shows off; with no map entry it shows on.
            null
        } ?: app.isEnabled
        // A new AppToggleHandler is built on each call, tying this item's switch to its entity,
        // the view model and the fallback map.
        val content: @Composable () -> Unit = {
            MonitoredAppRow(app, isChecked, isPausedState, AppToggleHandler(viewModel, app, localFallbackMap))
        }
        // A composable lambda runs on the JVM as a (Composer, Int) -> Unit function
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, 0)
    }
}

/**
 * One monitored app: name, package and an enable switch that is locked while detection is paused.
 */
@Composable
fun MonitoredAppRow(
    app: MonitoredAppEntity,
    isEnabled: Boolean,
    isPaused: Boolean,
    onToggle: (Boolean) -> Unit
) {
    // The border and the card share one 14.dp corner shape, so the outline follows the rounded
    // edges.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, charcoalBorder, RoundedCornerShape(14.dp)),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width the switch leaves, which keeps the
            // switch at the end of the row.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = app.appName,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium
                )
                // The package name sits under the app name in a smaller, muted style.
                Text(
                    text = app.packageName,
                    color = slateTextMuted,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // The switch is disabled while detection is paused; changes go to onToggle.
            Switch(
                checked = isEnabled,
                onCheckedChange = onToggle,
                enabled = !isPaused,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = charcoalDark,
                    checkedTrackColor = limeAccent
                )
            )
        }
    }
}
