/*
 * Maps a list index to the content type that contentType gives for that item.
 */
package com.solvodex.android.ui.notification

class MonitoredAppsScreenItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
