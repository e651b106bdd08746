/*
 * Turns a per-item key function into an index-based lookup over the held list.
 */
package com.solvodex.android.ui.spendo.screens

private class ItemKeyByIndex(
    val key: (Any?) -> Any?,
    val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
