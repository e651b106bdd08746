/*
 * Pairs an Android package name and display name with an enabled flag.
 */
package com.solvodex.android.ui.spendo.model

data class SpendoMonitoredAppItem(
    val packageName: String,
    val appName: String,
    val isEnabled: Boolean
)
