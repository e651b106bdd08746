/*
 * Orders map entries by their Long value, largest first.
 */
package com.solvodex.android.ui.spendo.model

internal class SendChatMessageValueComparator : Comparator<Map.Entry<String, Long>> {
    override fun compare(a: Map.Entry<String, Long>, b: Map.Entry<String, Long>): Int {
        // The arguments are swapped to reverse natural order, and equal values compare as 0.
        return compareValues(
            b.value,
            a.value
        )
    }
}
