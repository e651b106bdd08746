/*
 * Turns a per-item content-type function into a lookup by list index.
 */
package com.solvodex.android.ui.spendo.screens

private class ItemContentTypeSelector<T>(
    private val items: List<T>,
    private val contentType: (T) -> Any?
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
