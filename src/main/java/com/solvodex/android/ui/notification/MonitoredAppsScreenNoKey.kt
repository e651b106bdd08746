package com.solvodex.android.ui.notification

import kotlin.jvm.internal.Lambda

object MonitoredAppsScreenNoKey : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Returns null for every item, so no item gets a key.
     */
    override fun invoke(item: Any?): Any? = null
}
