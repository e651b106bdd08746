package com.solvodex.android.ui.spendo.screens

/**
 * Maps an index in [items] to the result of [key] for the item at that index.
 */
class KeyAtIndex(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException unless index is in 0 until items.size.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
