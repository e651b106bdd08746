package com.solvodex.android.ui.spendo.screens

// Maps a list index to the key of the item at that index.
class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException before key is applied.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
