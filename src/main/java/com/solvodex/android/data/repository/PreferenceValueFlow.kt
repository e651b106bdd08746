/*
 * Exposes a preference as its string value: each source emission yields the row's value, or null
 * when the row is missing.
 */
package com.solvodex.android.data.repository

import com.solvodex.android.data.db.entity.AppPreferenceEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferenceValueFlow(
    private val source: Flow<AppPreferenceEntity?>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect({
            collector.emit(it?.value)
        })
    }
}
