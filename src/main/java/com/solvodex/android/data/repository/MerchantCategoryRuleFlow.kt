/*
 * Turns a flow of optional preference rows into a flow of their value strings, emitting null
 * whenever the source emits no row.
 */
package com.solvodex.android.data.repository

import com.solvodex.android.data.db.entity.AppPreferenceEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MerchantCategoryRuleFlow(
    private val source: Flow<AppPreferenceEntity?>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect({
            collector.emit(it?.value)
        })
    }
}
