package com.solvodex.android.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.solvodex.android.data.db.AppDatabase
import org.robolectric.Shadows.shadowOf

/**
 * AppDatabase.getInstance keeps one database per JVM; each test starts with a fresh one. The old one
 * is dropped, not closed: a query still running on another thread would make close() wait for ever.
 */
internal fun resetAppDatabase() {
    AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
}

internal fun postedNotifications(context: Context): List<Notification> =
    shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

internal val Notification.title: String? get() = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
internal val Notification.text: String? get() = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
