/*
 * Adapts a per-item content-type function to an index-based lookup over the held list; an
 * out-of-range index throws.
 */
package com.solvodex.android.ui.spendo.screens

private class ContentTypeByIndex(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
