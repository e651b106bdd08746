/*
 * Maps an index to the key computed from the item at that index.
 */
package com.solvodex.android.ui.notification

class MonitoredAppsScreenItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
