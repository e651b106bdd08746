/*
 * Looks up a list item by index and returns its key.
 */
package com.solvodex.android.ui.spendo.screens

private class ItemKeySelector<T>(
    private val items: List<T>,
    private val key: (T) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
