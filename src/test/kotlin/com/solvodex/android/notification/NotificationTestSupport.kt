package com.solvodex.android.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.solvodex.android.data.db.AppDatabase
import org.robolectric.Shadows.shadowOf

/** AppDatabase.getInstance keeps one database per JVM; each test starts with a fresh one. */
internal fun resetAppDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}

internal fun postedNotifications(context: Context): List<Notification> =
    shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

internal val Notification.title: String? get() = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
internal val Notification.text: String? get() = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
