package com.solvodex.android.ui.spendo.navigation

/**
 * Always yields 5, the number of main pager pages (Home, Activity, Analytics, Budget, Settings).
 */
object MainPagerPageCount : () -> Int {
    override fun invoke(): Int {
    return 5
}
}
