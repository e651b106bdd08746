/*
 * Returns null as the key for every item passed in.
 */
package com.solvodex.android.ui.notification

object MonitoredAppsScreenNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
