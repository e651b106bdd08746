package com.solvodex.android.ui.notification

import kotlin.jvm.internal.Lambda

class MonitoredAppsScreenContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Lambda<Any?>(1), Function1<Int, Any?> {
    /**
     * Maps a list index to the content type of that item; a null type is passed through.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
