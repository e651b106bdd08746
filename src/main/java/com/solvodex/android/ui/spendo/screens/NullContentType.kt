package com.solvodex.android.ui.spendo.screens

// Default content type for list items: always null.
object NullContentType : (Any?) -> Void? {
    /**
     * The return type is Void?, so null is the only value it can ever return.
     */
    override fun invoke(item: Any?): Void? = null
}
