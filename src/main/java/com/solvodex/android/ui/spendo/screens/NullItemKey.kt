package com.solvodex.android.ui.spendo.screens

/** Returns null for every item. */
object NullItemKey : (Any) -> Void? {
    /**
     * Any input gives null, so every item shares one key.
     */
    override fun invoke(item: Any): Void? = null
}
