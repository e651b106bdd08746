/*
 * Contract for handing a raw notification payload to a suspending consumer.
 */
package com.solvodex.android.notification

import com.solvodex.android.notification.model.RawNotificationPayload

interface TransactionNotificationConsumer {
    suspend fun onNotificationReceived(payload: RawNotificationPayload)
}
