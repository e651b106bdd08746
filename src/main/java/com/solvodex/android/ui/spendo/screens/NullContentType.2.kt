package com.solvodex.android.ui.spendo.screens

/**
 * Every item gets the same null content type, so all items share one type.
 */
private object NullContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
