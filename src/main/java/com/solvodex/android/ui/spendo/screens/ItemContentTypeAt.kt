package com.solvodex.android.ui.spendo.screens

// Maps a list index to the content type of the item at that index.
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items makes the lookup throw before contentType ever runs.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
