package com.solvodex.android.ui.spendo.screens

import kotlin.comparisons.compareValues

// Comparator for sorting by second value in descending order
private class DescendingBySecond<T> : Comparator<Pair<T, Double>> {
    override fun compare(
        a: Pair<T, Double>,
        b: Pair<T, Double>,
    ): Int = compareValues(b.second, a.second)
}
