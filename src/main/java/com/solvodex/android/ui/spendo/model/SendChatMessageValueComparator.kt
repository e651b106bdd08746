package com.solvodex.android.ui.spendo.model

/**
 * Orders map entries by value, largest first, because a and b are swapped.
 */
internal class SendChatMessageValueComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(
            (b as Map.Entry<String, Long>).value,
            (a as Map.Entry<String, Long>).value
        )
    }
}
