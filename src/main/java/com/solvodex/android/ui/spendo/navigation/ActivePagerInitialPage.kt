package com.solvodex.android.ui.spendo.navigation

/**
 * Always yields 5. Used as a zero-based starting page, the pager must have at least six pages.
 */
object ActivePagerInitialPage : () -> Int {
    override fun invoke(): Int {
    return 5
}
}
