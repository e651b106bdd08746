package com.solvodex.android.notification

import com.solvodex.android.notification.model.RawNotificationPayload
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class InMemoryTransactionNotificationConsumer : TransactionNotificationConsumer {

    private val _receivedPayloads = MutableStateFlow<List<RawNotificationPayload>>(emptyList())
    val receivedPayloads: StateFlow<List<RawNotificationPayload>> = _receivedPayloads.asStateFlow()

    /**
     * Copy-on-write lets count and latest-payload reads run safely alongside adds from other
     * threads.
     */
    private val payloadList = CopyOnWriteArrayList<RawNotificationPayload>()

    override suspend fun onNotificationReceived(payload: RawNotificationPayload) {
        payloadList.add(payload)
        // Publishes a fresh snapshot after each add, so collectors see an immutable list and the
        // content change always triggers an emission. update retakes the snapshot if another add
        // published in between, so a stale list never replaces a newer one.
        _receivedPayloads.update { payloadList.toList() }
    }

    fun getReceivedCount(): Int = payloadList.size

    fun getLatestPayload(): RawNotificationPayload? = payloadList.lastOrNull()

    fun clear() {
        payloadList.clear()
        _receivedPayloads.value = emptyList()
    }
}
