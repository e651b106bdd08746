/*
 * Adapts the two-argument toggle callback into a Boolean-only function that supplies this item's
 * package name as the first argument.
 */
package com.solvodex.android.ui.spendo.screens

import com.solvodex.android.ui.spendo.model.SpendoMonitoredAppItem

internal class AppToggleHandler(
    private val onToggleApp: (String, Boolean) -> Unit,
    private val appItem: SpendoMonitoredAppItem
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        onToggleApp(appItem.packageName, isChecked)
    }
}
