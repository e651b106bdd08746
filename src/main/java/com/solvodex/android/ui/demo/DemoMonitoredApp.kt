package com.solvodex.android.ui.demo

/**
 * Mock monitored app for the demo flow.
 * Represents an installed app that SolvoDex can read payment notifications from.
 */
data class DemoMonitoredApp(
    val packageName: String,
    val appName: String,
    val isEnabled: Boolean,
    val category: String,
)
