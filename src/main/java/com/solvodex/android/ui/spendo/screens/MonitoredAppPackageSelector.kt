/*
 * Maps a monitored-app item to its package name, as a reusable function object.
 */
package com.solvodex.android.ui.spendo.screens

import com.solvodex.android.ui.spendo.model.SpendoMonitoredAppItem

private object MonitoredAppPackageSelector : (SpendoMonitoredAppItem) -> String {
    override fun invoke(item: SpendoMonitoredAppItem): String = item.packageName
}
